/*
 * Shows the stores available for administration in a pull-to-refresh list. loadData fetches the
 * stores and hands them to StoreAdapter by assigning its items property, whose setter redraws
 * every row. Each store arrives as a loosely typed key-value map, so the adapter reads fields by
 * key. Missing or mistyped values are replaced with display defaults.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

class StoreManageActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    private val adapter = StoreAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "门店管理"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        launchApi {
            // Turns the spinner on explicitly, so the first load from onCreate shows progress as
            // well, not only a pull gesture.
            binding.swipeRefresh.isRefreshing = true
            val r = ApiClient.admin.listStores()
            binding.swipeRefresh.isRefreshing = false
            handleResult(r) {
                // A null page or null content becomes an empty list, which clears the rows and
                // shows the empty-state text.
                val items = it?.content ?: emptyList()
                adapter.items = items
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private inner class StoreAdapter : RecyclerView.Adapter<StoreAdapter.VH>() {
        /**
         * Assigning a new list here is what updates the screen, because the setter calls
         * notifyDataSetChanged on every assignment.
         */
        var items = emptyList<Map<String, Any?>>()
            set(value) { field = value; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false)
            return VH(v)
        }
        override fun onBindViewHolder(h: VH, pos: Int) {
            val s = items[pos]
            // as? yields null for an absent or non-string value, so each field falls back to its
            // default rather than throwing a cast error.
            val name = s["name"] as? String ?: "门店"
            val storeCode = s["code"] as? String ?: ""
            val shopkeeper = s["managerName"] as? String ?: ""
            // Only a Boolean true marks the store disabled. Null, false or a value of any other
            // type leaves it shown as active.
            val isDisabled = s["disabled"] == true
            val planName = s["planName"] as? String ?: ""
            
            h.tvName.text = if (isDisabled) "$name [已禁用]" else name
            // A blank manager name shows 未指定 rather than an empty label.
            h.tvSub.text = "门店ID: $storeCode  |  店长: ${if (shopkeeper.isNotBlank()) shopkeeper else "未指定"}"
            
            h.tvExtra.text = if (planName.isNotBlank()) "运营期: $planName" else ""
            // The plan line is hidden when there is no plan name, so a recycled row cannot keep a
            // previous store's plan.
            h.tvExtra.visibility = if (planName.isNotBlank()) View.VISIBLE else View.GONE
        }
        override fun getItemCount() = items.size
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvName: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
