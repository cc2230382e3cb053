/*
 * Shows admin categories, received as untyped maps, in a read-only pull-to-refresh list.
 * loadData() turns the spinner on, fetches, turns it off, then gives the list to CatAdapter, whose
 * setter redraws every row.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

class CategoryActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    /**
     * Created during field setup, before binding exists; this works because the adapter touches no
     * activity views until onCreate attaches it.
     */
    private val adapter = CatAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "分类管理"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        launchApi {
            binding.swipeRefresh.isRefreshing = true
            val result = ApiClient.admin.listCategories()
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) { cats ->
                val list = cats ?: emptyList()
                adapter.items = list
                binding.emptyText.visibility = if (list.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
        }
    }

    private inner class CatAdapter : RecyclerView.Adapter<CatAdapter.VH>() {
        /**
         * Each assignment replaces the list and redraws all rows, so callers never notify the
         * adapter themselves.
         */
        var items = listOf<Map<String, Any?>>()
            set(value) { field = value; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = items[position]
            holder.tvTitle.text = c["name"] as? String ?: "分类"
            // Any Number is truncated to Int, so 3.0 shows as 3 and 2.7 as 2; a missing or
            // non-numeric value shows 0.
            val order = (c["sortOrder"] as? Number)?.toInt() ?: 0
            holder.tvSub.text = "排序: $order"
            // The shared card layout has an extra line that this screen hides on every bind.
            holder.tvExtra.visibility = android.view.View.GONE
        }
        override fun getItemCount() = items.size

        inner class VH(v: android.view.View) : RecyclerView.ViewHolder(v) {
            val tvTitle: android.widget.TextView = v.findViewById(R.id.tvTitle)
            val tvSub: android.widget.TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: android.widget.TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
