/*
 * Shows the products of the first active operating plan in a pull-to-refresh list. On creation it
 * asks the admin API for plans with status ACTIVE, stores the first plan's id, and then loads that
 * plan's products into the adapter. Refreshing reloads only the products and reuses the stored
 * plan id. Each product is an untyped map, so the adapter reads every field defensively and falls
 * back to defaults.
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

class PlanProductActivity : BaseActivity() {

    private lateinit var binding: ActivityAdminListBinding
    private val adapter = PlanProdAdapter()
    /**
     * Stays 0 until a plan is found, and loadData loads nothing while it is 0.
     */
    private var planId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "期内商品"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }

        loadPlansFirst()
    }

    /**
     * Only the first plan returned is used; if its id is missing or not a number, planId stays 0
     * and no products are loaded.
     */
    private fun loadPlansFirst() = launchApi {
        val r = ApiClient.admin.listPlans(status = "ACTIVE")
        handleResult(r) { page ->
            val first = page?.content?.firstOrNull()
            if (first != null) {
                planId = (first["id"] as? Number)?.toLong() ?: 0L
                loadData()
            } else {
                binding.emptyText.text = "暂无活跃运营期"
                binding.emptyText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadData() {
        if (planId <= 0) { binding.swipeRefresh.isRefreshing = false; return }
        launchApi {
            // The spinner is cleared as soon as the call returns, before the result is checked.
            binding.swipeRefresh.isRefreshing = true
            val r = ApiClient.admin.listPlanProducts(planId)
            binding.swipeRefresh.isRefreshing = false
            handleResult(r) { page ->
                val items = page?.content ?: emptyList()
                adapter.setItems(items)
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private inner class PlanProdAdapter : RecyclerView.Adapter<PlanProdAdapter.VH>() {
        private var items: List<Map<String, Any?>> = emptyList()

        /**
         * Replaces the whole list and redraws every row.
         */
        fun setItems(value: List<Map<String, Any?>>) { items = value; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // Prefers productName, then name, then a fixed label.
            val name = item["productName"] as? String ?: item["name"] as? String ?: "商品"
            // The plan price wins over the base price; cents become yuan, so 1999 shows as 19.99.
            val price = (item["planPriceCents"] as? Number)?.toLong()
                ?: (item["priceCents"] as? Number)?.toLong() ?: 0L
            val stock = (item["stock"] as? Number)?.toInt() ?: 0
            val status = item["status"] as? String ?: ""

            holder.tvTitle.text = name
            holder.tvSub.text = "价格: ¥${"%.2f".format(price / 100.0)}  |  库存: $stock  |  ${statusName(status)}"
            holder.tvExtra.visibility = View.GONE
        }

        override fun getItemCount() = items.size
        fun getItems() = items

        /**
         * Matching ignores case; unknown codes are shown as they are, and a blank code shows "-".
         */
        private fun statusName(s: String) = when (s.uppercase()) {
            "LISTED", "ON", "ACTIVE" -> "上架"
            "OFF", "DELISTED" -> "下架"
            "CUTOFF" -> "已截单"
            else -> s.ifBlank { "-" }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
