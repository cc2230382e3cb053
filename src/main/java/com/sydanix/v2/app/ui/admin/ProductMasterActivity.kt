/*
 * Shows the admin product list in a RecyclerView, loaded with one request when the screen opens
 * and again on pull-to-refresh. loadData passes the result to handleResult. Its callback takes the
 * page content, or an empty list if there is none, and gives it to ProductAdapter. The adapter
 * turns each product map into a card: the name as title, price and a translated status on the
 * subtitle, and optional category and supplier on a third line.
 */
package com.sydanix.v2.app.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityAdminListBinding
import com.sydanix.v2.app.ui.BaseActivity

/**
 * 商品库页面
 *
 * 功能说明：
 * - 展示商品列表
 * - 显示商品名称、价格、状态（ON=上架 / OFF=下架）
 * - 支持下拉刷新
 */
class ProductMasterActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    private val adapter = ProductAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "商品库"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    /**
     * 从后端加载商品列表
     */
    private fun loadData() {
        launchApi {
            // The spinner is cleared as soon as the request returns, before the result is handled.
            binding.swipeRefresh.isRefreshing = true
            val result = ApiClient.admin.listProducts()
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) { data ->
                val items = data?.content ?: emptyList()
                adapter.setItems(items)
                binding.emptyText.visibility =
                    if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 商品列表适配器
     * 每个条目展示：名称、价格、状态、分类/供应商
     */
    private inner class ProductAdapter : RecyclerView.Adapter<ProductAdapter.VH>() {
        private var items = emptyList<Map<String, Any?>>()
        /**
         * Swaps in the new list and redraws every row.
         */
        fun setItems(value: List<Map<String, Any?>>) { items = value; notifyDataSetChanged() }
        fun getItems() = items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_admin_card, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val name = item["name"] as? String ?: "商品"
            // The price is held in cents as a Long; a missing or non-numeric value shows as 0.
            val price = (item["priceCents"] as? Number)?.toLong() ?: 0L
            val status = item["status"] as? String ?: ""
            val category = item["categoryName"] as? String ?: ""
            val supplier = item["supplierName"] as? String ?: ""

            holder.tvTitle.text = name
            // Cents become yuan with two decimals, so 1999 shows as ¥19.99 and 5 shows as ¥0.05.
            holder.tvSub.text = "价格: ¥${String.format("%.2f", price / 100.0)}  |  状态: ${statusName(status)}"
            // 只拼接非空的分类和供应商
            val extra = listOfNotNull(
                category.takeIf { it.isNotBlank() }?.let { "分类: $it" },
                supplier.takeIf { it.isNotBlank() }?.let { "供应商: $it" }
            ).joinToString("  |  ")
            // With category "A" and a blank supplier, the line reads "分类: A" alone; when both are
            // blank the line is hidden. Both branches set visibility because view holders are
            // recycled, and without the else a row could keep the previous row's third line.
            if (extra.isNotBlank()) {
                holder.tvExtra.text = extra
                holder.tvExtra.visibility = View.VISIBLE
            } else holder.tvExtra.visibility = View.GONE
        }

        /**
         * Matching ignores case, so "on" maps the same as "ON". Unknown codes are shown as they
         * are, and a blank status shows as a dash.
         */
        private fun statusName(s: String): String = when (s.uppercase()) {
            "ON","LISTED","ACTIVE" -> "上架"
            "OFF","DELISTED" -> "下架"
            "DRAFT" -> "草稿"
            "CUTOFF" -> "已截单"
            else -> s.ifBlank { "-" }
        }

        override fun getItemCount() = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: android.widget.TextView = v.findViewById(R.id.tvTitle)
            val tvSub: android.widget.TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: android.widget.TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
