/*
 * Shows the store owners returned by the chat API and opens a chat with whichever one is tapped.
 * onCreate sets up the screen and then calls loadOwners. loadOwners runs the request inside
 * launchApi and handleResult, turning each raw map entry into an OwnerItem. The items go to an
 * OwnerAdapter, whose click callback starts ChatActivity with the owner's id and nickname. An
 * empty result shows the empty-state text instead of a list.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityStoreOwnerListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

class StoreOwnerListActivity : BaseActivity() {

    private lateinit var binding: ActivityStoreOwnerListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, so any theme it sets is in place when
        // the views are inflated.
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityStoreOwnerListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvOwners.layoutManager = LinearLayoutManager(this)

        loadOwners()
    }

    private fun loadOwners() {
        launchApi {
            val result = ApiClient.chat.listStoreOwners()
            // A null payload is treated as an empty list by orEmpty, so it ends in the empty-state
            // branch.
            handleResult(result) { list ->
                val items = list.orEmpty().mapNotNull { o ->
                    val m = o as? Map<String, Any?> ?: return@mapNotNull null
                    // Entries that are not maps are dropped by mapNotNull. A missing or
                    // non-numeric id becomes 0, while a number of any type is converted, so 42.0
                    // gives 42.
                    val id = (m["id"] as? Number)?.toLong() ?: 0L
                    // A missing nickname gets a fixed default, so nickname is never null and the
                    // adapter's first-character badge always has a string to take from.
                    val nickname = m["nickname"] as? String ?: "店长"
                    // Fall back to the masked number when the full one is absent
                    val phone = (m["phone"] as? String)
                        ?: (m["maskedPhone"] as? String)
                    // storeId stays null when absent, which leaves the store part out of the row's
                    // info line.
                    val storeId = (m["storeId"] as? Number)?.toLong()
                    OwnerItem(id, nickname, phone, storeId)
                }

                // When there are no items no adapter is set, so the list shows nothing under the
                // empty text.
                if (items.isEmpty()) {
                    binding.textEmpty.visibility = View.VISIBLE
                } else {
                    binding.textEmpty.visibility = View.GONE
                    binding.rvOwners.adapter = OwnerAdapter(items) { item ->
                        startActivity(Intent(this, ChatActivity::class.java).apply {
                            // Only the id and nickname are passed on; phone and storeId are used
                            // only for display on this screen.
                            putExtra("target_user_id", item.id)
                            putExtra("target_name", item.nickname)
                        })
                    }
                }
            }
        }
    }

    data class OwnerItem(
        val id: Long,
        val nickname: String,
        val phone: String?,
        val storeId: Long?
    )

    private class OwnerAdapter(
        private val items: List<OwnerItem>,
        private val onClick: (OwnerItem) -> Unit
    ) : RecyclerView.Adapter<OwnerAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvInitial: TextView = v.findViewById(com.sydanix.v2.app.R.id.tvInitial)
            val tvName: TextView = v.findViewById(com.sydanix.v2.app.R.id.tvName)
            val tvInfo: TextView = v.findViewById(com.sydanix.v2.app.R.id.tvInfo)
        }

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(com.sydanix.v2.app.R.layout.item_store_owner, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, pos: Int) {
            val item = items[pos]
            // take(1) returns an empty string for an empty nickname rather than throwing.
            holder.tvInitial.text = item.nickname.take(1)
            holder.tvName.text = item.nickname
            val sb = StringBuilder()
            // For storeId 7 and phone P the line reads "门店#7 · P". The separator is added only
            // when both parts exist, and with neither part the line is empty.
            if (item.storeId != null) sb.append("门店#${item.storeId}")
            if (item.phone != null) {
                if (sb.isNotEmpty()) sb.append(" · ")
                sb.append(item.phone)
            }
            holder.tvInfo.text = sb.toString()
            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows.
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount() = items.size
    }
}
