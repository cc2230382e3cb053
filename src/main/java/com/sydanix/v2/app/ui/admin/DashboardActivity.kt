/*
 * Builds an admin dashboard from two independent API calls, a finance summary and then dashboard
 * stats, each turned into titled text sections in one list. loadData runs both calls in order
 * inside launchApi and catches failures per call, so one failing endpoint still leaves the other's
 * sections. It then hands the combined list to SectionAdapter once. money and num turn loosely
 * typed map values into display text, and SectionAdapter renders each title and multi-line body on
 * the shared card layout.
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

class DashboardActivity : BaseActivity() {
    private lateinit var binding: ActivityAdminListBinding
    private val adapter = SectionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "经营概况"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() { launchApi {
        binding.swipeRefresh.isRefreshing = true
        // Sections accumulate in call order, with 营收 first and then 经营 and 待办, so a failed or
        // non-successful call simply leaves its sections out.
        val items = mutableListOf<Pair<String, String>>()
        var failed = false

        // Finance summary
        try {
            val r = ApiClient.admin.getFinanceSummary()
            if (r.isSuccess) {
                // A missing payload skips the section rather than failing.
                val d = r.data
                if (d != null) {
                    items.add("营收" to (
                        "总销售额  ¥${money(d["totalSalesCents"])}\n" +
                        "净收入（扣退款）  ¥${money(d["platformIncomeCents"])}\n" +
                        "成交订单  ${num(d["totalOrders"])}\n" +
                        "退款金额  ¥${money(d["refundAmountCents"])}"
                    ))
                }
            }
        } catch (e: Exception) {
            if (e is kotlin.coroutines.cancellation.CancellationException) throw e
            failed = true
        }

        // Dashboard stats
        try {
            // This runs even if the finance call threw, since that exception was caught above.
            val r = ApiClient.admin.getDashboardStats()
            if (r.isSuccess) {
                val d = r.data
                if (d != null) {
                    items.add("经营" to (
                        "今日订单  ${num(d["orders"])}\n" +
                        "累计订单  ${num(d["totalOrders"])}\n" +
                        "会员总数  ${num(d["totalUsers"])}\n" +
                        "启用门店  ${num(d["stores"])}\n" +
                        "在售商品  ${num(d["products"])}\n" +
                        "期次  ${num(d["plans"])}"
                    ))
                    // The same stats map feeds a second section of pending items.
                    items.add("待办" to (
                        "退款申请  ${num(d["refunds"])}\n" +
                        "未回复反馈  ${num(d["feedbacks"])}\n" +
                        "待处理申诉  ${num(d["muteAppeals"])}\n" +
                        "直播中  ${num(d["liveRooms"])}"
                    ))
                }
            }
        } catch (e: Exception) {
            if (e is kotlin.coroutines.cancellation.CancellationException) throw e
            failed = true
        }

        binding.swipeRefresh.isRefreshing = false
        // The list is published once, after both calls, so the sections don't appear one by one.
        adapter.items = items
        // The text is set on every load because the empty state here means neither call produced a
        // section, which the message attributes to a load failure or to missing permission.
        binding.emptyText.text = if (failed) "加载失败，请下拉重试" else "暂无可查看的数据（无权限）"
        binding.emptyText.visibility = if (items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    } }

    /**
     * Converts cents to yuan with two decimals, so 12345 gives "123.45" and a null or non-numeric
     * value gives "0.00".
     */
    private fun money(v: Any?) = "%.2f".format(((v as? Number)?.toLong() ?: 0L) / 100.0)
    /**
     * Truncates any Number to a whole count, so 3.0 parsed from JSON prints as "3" and a missing
     * value prints "0".
     */
    private fun num(v: Any?) = ((v as? Number)?.toLong() ?: 0L).toString()

    private inner class SectionAdapter : RecyclerView.Adapter<SectionAdapter.VH>() {
        var items: List<Pair<String, String>> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false)
            return VH(v)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val (title, body) = items[position]
            holder.tvTitle.text = title
            holder.tvSub.text = body
            // Extra spacing keeps the newline-separated body lines readable, and it is applied on
            // each bind because holders are reused.
            holder.tvSub.setLineSpacing(0f, 1.35f)
            holder.tvExtra.visibility = android.view.View.GONE
        }
        override fun getItemCount(): Int = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: android.widget.TextView = v.findViewById(R.id.tvTitle)
            val tvSub: android.widget.TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: android.widget.TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
