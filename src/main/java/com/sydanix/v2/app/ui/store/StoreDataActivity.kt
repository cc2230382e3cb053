/*
 * Shows a store statistics dashboard whose figures depend on a selectable period. onCreate binds
 * the views, wires each period tab to selectTab, labels the nine stat cards and loads figures for
 * the default period. selectTab records the period in currentPeriod, restyles the tabs and
 * reloads. loadStats reads currentPeriod, fetches on the IO dispatcher and writes the formatted
 * values into the cards.
 */
package com.sydanix.v2.app.ui.store

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityStoreDataBinding
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 数据大屏
 * 周期切换 + 核心财务指标 + 人群数据
 */
class StoreDataActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStoreDataBinding
    /**
     * Period sent with every request; stays "today" until a tab is tapped.
     */
    private var currentPeriod = "today"
    private var loadSeq = 0
    private val tabs = mutableListOf<TextView>()
    /**
     * Groups thousands with exactly two decimals, e.g. 1234567.5 becomes "1,234,567.50".
     */
    private val fmt = DecimalFormat("#,##0.00")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreDataBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        // 周期 Tab
        tabs.addAll(listOf(binding.tabToday, binding.tabYesterday, binding.tabMonth, binding.tabLastMonth, binding.tabAll))
        // Matched to tabs by position, so both lists must keep the same order.
        val periods = listOf("today", "yesterday", "month", "lastMonth", "all")
        tabs.forEachIndexed { i, tab ->
            tab.setOnClickListener { selectTab(i, periods[i]) }
        }

        // 数据卡片标签
        initLabels()

        loadStats()
    }

    /**
     * Every stat card reuses the same layout ids, so each lookup is scoped to that card's root
     * view.
     */
    private fun initLabels() {
        binding.statNet.root.findViewById<TextView>(R.id.statLabel).text = "净成交额"
        binding.statPaid.root.findViewById<TextView>(R.id.statLabel).text = "成交金额"
        binding.statOrders.root.findViewById<TextView>(R.id.statLabel).text = "成交单数"
        binding.statUsers.root.findViewById<TextView>(R.id.statLabel).text = "成交人数"
        binding.statRefundAmt.root.findViewById<TextView>(R.id.statLabel).text = "退款金额"
        binding.statRefundCnt.root.findViewById<TextView>(R.id.statLabel).text = "退款单数"
        binding.statViewers.root.findViewById<TextView>(R.id.statLabel).text = "看播人数"
        binding.statMembers.root.findViewById<TextView>(R.id.statLabel).text = "会员人数"
        binding.statNewMembers.root.findViewById<TextView>(R.id.statLabel).text = "新增会员"
    }

    /**
     * currentPeriod is set before loadStats runs because loadStats reads it rather than taking a
     * parameter.
     */
    private fun selectTab(index: Int, period: String) {
        currentPeriod = period
        tabs.forEachIndexed { i, tab ->
            if (i == index) {
                tab.setBackgroundResource(R.drawable.bg_tab_selected)
                tab.setTextColor(getColor(R.color.jc_paper))
            } else {
                tab.setBackgroundResource(R.drawable.bg_tab_normal)
                tab.setTextColor(getColor(R.color.jc_text_3))
            }
        }
        loadStats()
    }

    private fun loadStats() {
        binding.progressBar.visibility = View.VISIBLE
        val seq = ++loadSeq
        lifecycleScope.launch {
            try {
                // A missing or non-positive store_id selects the user's own stats instead of a
                // specific store's.
                val storeId = intent.getLongExtra("store_id", 0)
                val resp = withContext(Dispatchers.IO) {
                    if (storeId > 0) {
                        ApiClient.store.getStoreStats(storeId, currentPeriod)
                    } else {
                        ApiClient.store.getMyStats(currentPeriod)
                    }
                }
                // On failure or null data the cards keep whatever values they showed before.
                if (seq == loadSeq && resp.isSuccess && resp.data != null) {
                    val s = resp.data
                    setStatValue(binding.statNet.root, formatCents(s["netCents"]))
                    setStatValue(binding.statPaid.root, formatCents(s["paidCents"]))
                    setStatValue(binding.statOrders.root, formatInt(s["paidOrders"]))
                    setStatValue(binding.statUsers.root, formatInt(s["paidUsers"]))
                    setStatValue(binding.statRefundAmt.root, formatCents(s["refundCents"]))
                    setStatValue(binding.statRefundCnt.root, formatInt(s["refundOrders"]))
                    setStatValue(binding.statViewers.root, formatInt(s["viewerCount"]))
                    setStatValue(binding.statMembers.root, formatInt(s["memberCount"]))
                    setStatValue(binding.statNewMembers.root, formatInt(s["newMembers"]))
                }
            } catch (_: Exception) {
                // ignore
            }
            // Reached after success, failure or a caught exception alike, so the latest load
            // always hides the spinner.
            if (seq == loadSeq) binding.progressBar.visibility = View.GONE
        }
    }

    private fun setStatValue(container: View, value: String) {
        container.findViewById<TextView>(R.id.statValue).text = value
    }

    /**
     * Amounts arrive in cents, e.g. 123456 becomes 1234.56 and shows as "¥1,234.56"; null gives
     * "¥0.00".
     */
    private fun formatCents(v: Any?): String {
        val c = (v as? Number)?.toLong() ?: 0L
        return "¥${fmt.format(c / 100.0)}"
    }

    /**
     * Fractional numbers are truncated, e.g. 3.7 shows as "3"; null or non-numbers show "0".
     */
    private fun formatInt(v: Any?): String = ((v as? Number)?.toInt() ?: 0).toString()
}
