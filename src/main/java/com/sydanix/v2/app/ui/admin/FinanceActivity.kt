/*
 * Shows an admin finance screen in one of two modes, picked by the "mode" extra that the companion
 * factories set. onCreate wires the toolbar, list and pull-to-refresh, then calls loadData, which
 * also runs on every refresh. In overview mode, loadData puts the summary map first and the
 * per-store maps after it. In rev-share mode it shows only per-store maps. The adapter draws
 * position 0 as a summary card only when isRevShare is false.
 */
package com.sydanix.v2.app.ui.admin

import android.content.Context
import android.content.Intent
import android.graphics.Color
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

class FinanceActivity : BaseActivity() {

    companion object {
        /**
         * The "mode" strings set here must match the literals compared in onCreate and loadData.
         */
        fun intentOverview(ctx: Context): Intent =
            Intent(ctx, FinanceActivity::class.java).putExtra("mode", "overview")
        fun intentRevShare(ctx: Context): Intent =
            Intent(ctx, FinanceActivity::class.java).putExtra("mode", "rev-share")
    }

    private lateinit var binding: ActivityAdminListBinding
    private val adapter = FinanceAdapter()
    /**
     * Any value other than "rev-share", or a missing extra, gives overview behaviour.
     */
    private val mode by lazy { intent.getStringExtra("mode") ?: "overview" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = if (mode == "rev-share") "分账明细" else "财务总览"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        launchApi {
            // The spinner is switched on here as well as by the swipe gesture, so the first load
            // in onCreate also shows it.
            binding.swipeRefresh.isRefreshing = true
            if (mode == "rev-share") {
                val result = ApiClient.admin.getFinanceByStore()
                binding.swipeRefresh.isRefreshing = false
                handleResult(result) { data ->
                    val items = data ?: emptyList()
                    adapter.items = items
                    adapter.isRevShare = true
                    binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
            } else {
                // The two requests run one after the other. A failure in either still lets the
                // other's rows show.
                val summary = ApiClient.admin.getFinanceSummary()
                val byStore = ApiClient.admin.getFinanceByStore()
                binding.swipeRefresh.isRefreshing = false
                // The summary row, when present, goes first, followed by the per-store rows
                val items = mutableListOf<Map<String, Any?>>()
                if (summary.isSuccess && summary.data != null) items.add(summary.data!!)
                // A failed per-store request adds nothing, so the empty text shows only when
                // neither request yields a row.
                items.addAll(if (byStore.isSuccess) (byStore.data ?: emptyList()) else emptyList())
                adapter.items = items
                adapter.isRevShare = !(summary.isSuccess && summary.data != null)
                binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private inner class FinanceAdapter : RecyclerView.Adapter<FinanceAdapter.VH>() {
        var items: List<Map<String, Any?>> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        var isRevShare = false

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false))

        /**
         * Turns an amount in cents into a Long. For example, 12345 becomes 12345 and is later
         * shown as ¥123.45. The string "12345" parses the same way, a non-numeric string or null
         * gives 0, and a Double such as 99.9 is truncated to 99.
         */
        private fun cents(v: Any?) = when (v) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull() ?: 0L
            else -> 0L
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            if (position == 0 && !isRevShare) {
                val salesC = cents(item["totalSalesCents"])
                // A count that is not a Number, such as a numeric string, is shown as 0.
                val ordC = (item["totalOrders"] as? Number)?.toInt() ?: 0
                holder.tvTitle.text = "总销售额: ¥${"%.2f".format(salesC / 100.0)}"
                holder.tvTitle.setTextColor(Color.parseColor("#5A8A5C"))
                holder.tvSub.text = "总订单数: $ordC"
                holder.tvExtra.visibility = View.GONE
            } else {
                val name = item["storeName"] as? String ?: "门店"
                // Store rows may carry the amount under either key, and totalSalesCents wins when
                // both are present.
                val salesC = cents(item["totalSalesCents"] ?: item["salesCents"])
                val ordC = (item["orderCount"] as? Number)?.toInt() ?: 0
                holder.tvTitle.text = name
                holder.tvTitle.setTextColor(Color.parseColor("#2A2A28"))
                holder.tvSub.text = "销售额: ¥${"%.2f".format(salesC / 100.0)}  |  订单: $ordC"
                holder.tvExtra.visibility = View.GONE
            }
        }

        override fun getItemCount() = items.size
    }
}
