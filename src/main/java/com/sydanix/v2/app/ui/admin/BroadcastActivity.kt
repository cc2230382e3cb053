/*
 * Shows admin broadcast messages in a pull-to-refresh list and lets the admin create and
 * immediately send a new one from a dialog. load() fills the shared items list, which
 * BroadcastAdapter reads directly for count and binding, so the list is changed in place and then
 * notified.
 * Creating is a chain: createBroadcast must return a message before sendBroadcast runs with its
 * id, and a successful send calls load() again so the new entry appears.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.BroadcastCreateRequest
import com.sydanix.v2.app.data.model.BroadcastMsg
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

class BroadcastActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    /**
     * Owned by the activity and read by BroadcastAdapter; replaced wholesale on each load, so
     * stale entries never survive a refresh.
     */
    private val items = mutableListOf<BroadcastMsg>()
    private lateinit var adapter: BroadcastAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "全员广播"
        binding.toolbar.setNavigationOnClickListener { finish() }
        adapter = BroadcastAdapter()
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.fab.visibility = android.view.View.VISIBLE
        binding.fab.setOnClickListener { showCreateDialog() }
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    fun load() {
        launchApi {
            val r = ApiClient.admin.listBroadcasts()
            // The spinner is cleared before the result is inspected, so it stops no matter what
            // handleResult does with the result.
            binding.swipeRefresh.isRefreshing = false
            handleResult(r) { page ->
                items.clear(); items.addAll(page?.content ?: emptyList()); adapter.notifyDataSetChanged()
                binding.emptyText.visibility = if (items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
        }
    }

    private fun showCreateDialog() {
        val layout = android.widget.LinearLayout(this).apply { orientation = android.widget.LinearLayout.VERTICAL; setPadding(48, 32, 48, 0) }
        val titleEt = android.widget.EditText(this).apply { hint = "标题" }
        val contentEt = android.widget.EditText(this).apply { hint = "内容"; minLines = 3 }
        layout.addView(titleEt); layout.addView(contentEt)
        AlertDialog.Builder(this).setTitle("创建广播").setView(layout)
            .setPositiveButton("创建并发送") { _, _ ->
                val title = titleEt.text.toString().trim()
                val content = contentEt.text.toString().trim()
                // Input is trimmed first, so whitespace-only fields count as empty; the builder's
                // button still closes the dialog, so the typed text is lost.
                if (title.isEmpty() || content.isEmpty()) { toast("请填写完整"); return@setPositiveButton }
                launchApi {
                    val r = ApiClient.admin.createBroadcast(BroadcastCreateRequest(title, content))
                    handleResult(r) { msg ->
                        if (msg != null) launchApi {
                            val sendR = ApiClient.admin.sendBroadcast(msg.id)
                            handleResult(sendR) { toast("广播已发送"); load() }
                        }
                    }
                }
            }
            .setNegativeButton("取消", null).show()
    }

    inner class BroadcastAdapter : RecyclerView.Adapter<BroadcastAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvStatus: TextView = v.findViewById(R.id.tvStatus)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(LayoutInflater.from(parent.context).inflate(R.layout.item_admin_simple, parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: VH, position: Int) {
            val i = items[position]
            holder.tvTitle.text = i.title ?: "无标题"
            holder.tvStatus.text = i.status ?: ""
            // Nulls become empty strings, so content "Hi" with no createdAt shows "Hi" above an
            // empty second line.
            holder.tvSub.text = "${i.content ?: ""}\n${i.createdAt ?: ""}"
        }
    }
}
