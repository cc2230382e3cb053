/*
 * Shows three kinds of redemption history in one RecyclerView and swaps its adapter and data
 * loader by the selected tab. Selecting a tab sets currentTab, switchTab swaps the adapter and the
 * balance card, and loadData sends the work to one of three loaders. Each loader runs inside
 * launchApi, toggles the swipe-refresh spinner, and drops its result if currentTab changed while
 * it waited, so a late reply never fills the wrong list. Only the third tab pages its data:
 * voucherPage, voucherLastPage and voucherLoading are shared by the scroll listener, loadData and
 * loadVoucherLogs.
 */
package com.sydanix.v2.app.ui.marketing

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ExchangeRecord
import com.sydanix.v2.app.data.model.PhysicalCouponRecord
import com.sydanix.v2.app.data.model.VoucherLog
import com.sydanix.v2.app.databinding.ActivityExchangeRecordBinding
import com.sydanix.v2.app.ui.BaseActivity

class ExchangeRecordActivity : BaseActivity() {

    private lateinit var binding: ActivityExchangeRecordBinding
    /**
     * All three adapters live as long as the activity, so each keeps its last list while another
     * tab is shown, until its own loader replaces it.
     */
    private val recordAdapter = RecordAdapter()
    private val physicalAdapter = PhysicalAdapter()
    private val voucherLogAdapter = VoucherLogAdapter()

    /**
     * Holds the selected tab position; the scroll listener, switchTab, loadData and every loader's
     * result check branch on it.
     */
    private var currentTab = 0  // 0=积分兑换, 1=实物券兑换, 2=通用券
    /**
     * Zero-based page index sent to getVoucherLogs; the scroll listener increments it before each
     * append, and loadData resets it to 0.
     */
    private var voucherPage = 0
    /**
     * Copied from the page's last flag, and set to true when the page is null; while it is true
     * the scroll listener requests nothing more.
     */
    private var voucherLastPage = false
    /**
     * Allows only one voucher-log request at a time; it is cleared when the request returns or
     * throws.
     */
    private var voucherLoading = false
    /**
     * Numbers each voucher-log request; a reply whose number is no longer current is dropped.
     */
    private var voucherRequestId = 0

    /**
     * List order fixes the tab positions, so it must stay aligned with the values of currentTab
     * and the when branches that use them.
     */
    private val tabLabels = listOf("积分兑换", "实物券兑换", "通用券")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvRecords.layoutManager = LinearLayoutManager(this)
        binding.rvRecords.adapter = recordAdapter

        // The tabs are added before the listener is registered, so building them calls no loader;
        // the first load comes from the end of onCreate.
        tabLabels.forEach { binding.tabType.addTab(binding.tabType.newTab().setText(it)) }
        binding.tabType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTab = tab?.position ?: 0
                switchTab()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Tapping the tab already shown reloads its data but keeps the current adapter and
            // empty-label state.
            override fun onTabReselected(tab: TabLayout.Tab?) { loadData() }
        })

        // Copies the tapped record's fields into extras under these keys, which the detail screen
        // must read by the same names.
        recordAdapter.onClick = { record ->
            val intent = android.content.Intent(this, ExchangeDetailActivity::class.java).apply {
                putExtra("record_id", record.id)
                putExtra("exchange_code", record.exchangeCode)
                putExtra("product_name", record.productName)
                putExtra("exchange_type", record.exchangeType)
                putExtra("status", record.status)
                putExtra("created_at", record.createdAt)
            }
            startActivity(intent)
        }

        // Reuses the manager assigned above, which the cast relies on; the same manager serves
        // every adapter swapped into rvRecords.
        val layoutManager = binding.rvRecords.layoutManager as LinearLayoutManager
        binding.rvRecords.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                // Paging applies only to the voucher-log tab; the other two tabs load their whole
                // list at once.
                if (currentTab != 2) return
                // A dy of zero or less covers upward scrolls and layout passes, which must not
                // request a page.
                if (dy <= 0 || voucherLoading || voucherLastPage) return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Fetches the next page when the last visible row is within three of the end; with
                // 20 rows this happens once position 17 is visible.
                if (lastVisible >= layoutManager.itemCount - 3) {
                    voucherPage++
                    loadVoucherLogs(append = true)
                }
            }
        })

        binding.swipeRefresh.setOnRefreshListener { loadData() }

        // 支持通过 Intent 指定初始 tab 索引
        val initialTab = (intent.getIntExtra("tab_index", 0)).coerceIn(0, 2)

        // Selecting tab 0 would not fire onTabSelected because it is already selected, so it loads
        // directly; other tabs load through the listener and switchTab.
        if (initialTab > 0) {
            // 切换到对应 tab 并触发数据加载
            binding.tabType.getTabAt(initialTab)?.select()
        } else {
            loadData()
        }
    }

    /**
     * Reloads the current tab each time the screen returns to the foreground, for example after
     * coming back from the detail screen.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun switchTab() {
        // The voucher balance card is shown only on tab 2.
        binding.cardVoucherBalance.visibility = if (currentTab == 2) View.VISIBLE else View.GONE
        binding.rvRecords.adapter = when (currentTab) {
            1 -> physicalAdapter
            2 -> voucherLogAdapter
            else -> recordAdapter
        }
        // The empty label is hidden until the new tab's loader decides whether its list is empty.
        binding.tvEmpty.visibility = View.GONE
        loadData()
    }

    private fun loadData() {
        when (currentTab) {
            1 -> loadPhysicalRecords()
            2 -> {
                // Clearing the paging state makes a refresh start again at page 0 and replace the
                // list instead of appending to it.
                voucherPage = 0
                voucherLastPage = false
                loadVoucherBalance()
                loadVoucherLogs(append = false)
            }
            else -> loadPointsRecords()
        }
    }

    private fun loadPointsRecords() {
        launchApi {
            binding.swipeRefresh.isRefreshing = true
            val result = ApiClient.marketing.getExchangeRecords()
            binding.swipeRefresh.isRefreshing = false
            // The user may have switched tabs during the call; in that case the result is dropped
            // so it cannot overwrite another tab's list or label.
            if (currentTab != 0) return@launchApi
            handleResult(result) { page ->
                val items = page?.content ?: emptyList()
                recordAdapter.submitList(items)
                binding.tvEmpty.text = "暂无兑换记录"
                binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun loadPhysicalRecords() {
        launchApi {
            binding.swipeRefresh.isRefreshing = true
            try {
                val result = ApiClient.marketing.getPhysicalCouponRecords()
                binding.swipeRefresh.isRefreshing = false
                // Same tab check as the points loader, made after the spinner is stopped so it
                // never stays spinning.
                if (currentTab != 1) return@launchApi
                handleResult(result) { records ->
                    val items = records ?: emptyList()
                    physicalAdapter.submitList(items)
                    binding.tvEmpty.text = "暂无实物券兑换记录"
                    binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
            } catch (_: Exception) {
                binding.swipeRefresh.isRefreshing = false
                if (currentTab == 1) {
                    physicalAdapter.submitList(emptyList())
                    binding.tvEmpty.text = "暂无实物券兑换记录"
                    binding.tvEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    // ── 通用券 tab 专用 ────────────────────────────────────────

    private fun loadVoucherBalance() {
        launchApi {
            try {
                val tvBalance = binding.tvVoucherBalance
                val result = ApiClient.marketing.getVoucherBalance()
                if (currentTab != 2) return@launchApi
                if (result.isSuccess) {
                    // A missing balance is shown as 0; a result that is not a success leaves the
                    // previous text unchanged.
                    val balance = result.data?.balance ?: 0
                    tvBalance.text = "$balance 张"
                }
            } catch (_: Exception) {}
        }
    }

    private fun loadVoucherLogs(append: Boolean) {
        // A second append while one is running returns without starting a request; a first-page
        // load always starts and makes any running request stale.
        if (voucherLoading && append) return
        voucherLoading = true
        val requestId = ++voucherRequestId
        launchApi {
            // Only a first-page load shows the pull-to-refresh spinner; appending at the bottom
            // does not.
            if (!append) binding.swipeRefresh.isRefreshing = true
            try {
                val result = ApiClient.marketing.getVoucherLogs(page = voucherPage, size = 20)
                if (requestId != voucherRequestId) return@launchApi
                if (append && !result.isSuccess) voucherPage--
                binding.swipeRefresh.isRefreshing = false
                // The flag is cleared before the tab check so that switching away during the call
                // does not leave it set and block later loads.
                voucherLoading = false
                if (currentTab != 2) return@launchApi
                handleResult(result) { page ->
                    val items = page?.content ?: emptyList()
                    // A null page counts as the last one, so scrolling stops asking for more.
                    voucherLastPage = page?.last ?: true
                    if (append) {
                        voucherLogAdapter.appendList(items)
                    } else {
                        voucherLogAdapter.submitList(items)
                    }
                    binding.tvEmpty.text = "暂无通用券流水"
                    // Reads the adapter's total count rather than this page's items, so an empty
                    // appended page after earlier pages keeps the label hidden.
                    binding.tvEmpty.visibility = if (voucherLogAdapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            } catch (_: Exception) {
                if (requestId != voucherRequestId) return@launchApi
                if (append) voucherPage--
                binding.swipeRefresh.isRefreshing = false
                voucherLoading = false
                // A failed append keeps the rows already shown; only a failed first page clears
                // the list and shows the empty label.
                if (currentTab == 2 && !append) {
                    voucherLogAdapter.submitList(emptyList())
                    binding.tvEmpty.text = "暂无通用券流水"
                    binding.tvEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    // ── 积分兑换 Adapter ─────────────────────────────────────

    private class RecordAdapter : RecyclerView.Adapter<RecordAdapter.VH>() {
        private val items = mutableListOf<ExchangeRecord>()
        var onClick: ((ExchangeRecord) -> Unit)? = null

        /**
         * Replaces the whole list and redraws every row.
         */
        fun submitList(list: List<ExchangeRecord>) {
            items.clear(); items.addAll(list); notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_exchange_record, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            private val tvProductName: TextView = view.findViewById(R.id.tvProductName)
            private val tvExchangeCode: TextView = view.findViewById(R.id.tvExchangeCode)
            private val tvType: TextView = view.findViewById(R.id.tvType)
            private val tvTime: TextView = view.findViewById(R.id.tvTime)
            private val tvStatus: TextView = view.findViewById(R.id.tvStatus)

            fun bind(record: ExchangeRecord) {
                // 奖品名称
                tvProductName.text = record.productName ?: "兑换商品"
                // 兑换码
                tvExchangeCode.text = record.exchangeCode ?: ""
                // 兑换类型（中文显示）
                tvType.text = when (record.exchangeType) {
                    "POINTS" -> "积分兑换"
                    "FRAGMENT" -> "碎片兑换"
                    "VOUCHER" -> "通用券兑换"
                    else -> record.exchangeType ?: ""
                }
                // Keeps the first 16 characters and replaces the T separator, so a value shaped
                // like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm.
                tvTime.text = record.createdAt?.take(16)?.replace("T", " ") ?: ""
                // Known statuses get fixed labels and colors; any other status is shown as raw
                // text in gray, and a null status shows blank.
                when (record.status) {
                    "COMPLETED" -> { tvStatus.text = "已完成"; tvStatus.setTextColor(Color.parseColor("#5A8A5C")) }
                    "PENDING" -> { tvStatus.text = "待核销"; tvStatus.setTextColor(Color.parseColor("#B84A3A")) }
                    "EXPIRED" -> { tvStatus.text = "已过期"; tvStatus.setTextColor(Color.GRAY) }
                    else -> { tvStatus.text = record.status ?: ""; tvStatus.setTextColor(Color.GRAY) }
                }
                // The listener is set again on every bind so that a recycled row reports the
                // record it shows now.
                itemView.setOnClickListener { onClick?.invoke(record) }
            }
        }
    }

    // ── 实物券 Adapter ────────────────────────────────────────

    private class PhysicalAdapter : RecyclerView.Adapter<PhysicalAdapter.VH>() {
        private val items = mutableListOf<PhysicalCouponRecord>()

        fun submitList(list: List<PhysicalCouponRecord>) {
            items.clear(); items.addAll(list); notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_physical_coupon_record, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            private val tvTitle: TextView = view.findViewById(R.id.tvCouponTitle)
            private val tvSub: TextView = view.findViewById(R.id.tvCouponSub)
            private val tvClaimTime: TextView = view.findViewById(R.id.tvClaimTime)
            private val tvStatus: TextView = view.findViewById(R.id.tvCouponStatus)

            fun bind(record: PhysicalCouponRecord) {
                // Blank titles count as missing, so whitespace never reaches the label.
                val mainTitle = record.mainTitle?.takeIf { it.isNotBlank() }
                val fallbackTitle = record.name?.takeIf { it.isNotBlank() }
                tvTitle.text = when {
                    // Two different titles are joined with a dot; if they are equal, the text is
                    // shown once; if both are missing, a default label is used.
                    mainTitle != null && fallbackTitle != null && mainTitle != fallbackTitle ->
                        "$mainTitle · $fallbackTitle"
                    mainTitle != null -> mainTitle
                    fallbackTitle != null -> fallbackTitle
                    else -> "实物券"
                }
                // The subtitle view is removed from layout when there is no text, so the row takes
                // no space for it.
                if (!record.subTitle.isNullOrBlank()) {
                    tvSub.visibility = View.VISIBLE
                    tvSub.text = record.subTitle
                } else {
                    tvSub.visibility = View.GONE
                }
                tvClaimTime.text = "领取: ${fmtTime(record.claimedAt)}"
                when (record.status) {
                    "UNUSED" -> { tvStatus.text = "未核销"; tvStatus.setTextColor(Color.parseColor("#D97B29")) }
                    "USED" -> { tvStatus.text = "已核销: ${fmtTime(record.usedAt)}"; tvStatus.setTextColor(Color.parseColor("#5A8A5C")) }
                    "EXPIRED" -> { tvStatus.text = "已过期"; tvStatus.setTextColor(Color.GRAY) }
                    else -> { tvStatus.text = record.status ?: ""; tvStatus.setTextColor(Color.GRAY) }
                }
            }

            /**
             * Uses the same 16-character cut and T replacement as the other rows; a null time
             * gives an empty string.
             */
            private fun fmtTime(raw: String?): String {
                if (raw == null) return ""
                return raw.take(16).replace("T", " ")
            }
        }
    }

    // ── 通用券流水 Adapter ────────────────────────────────────

    private class VoucherLogAdapter : RecyclerView.Adapter<VoucherLogAdapter.VH>() {
        private val items = mutableListOf<VoucherLog>()

        fun submitList(list: List<VoucherLog>) {
            items.clear(); items.addAll(list); notifyDataSetChanged()
        }

        /**
         * Notifies only the inserted range so rows already shown are not rebound; with 20 rows and
         * 20 new ones, positions 20 to 39 are inserted.
         */
        fun appendList(list: List<VoucherLog>) {
            val start = items.size
            items.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_voucher_log, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            private val tvRemark: TextView = view.findViewById(R.id.tvLogRemark)
            private val tvTime: TextView = view.findViewById(R.id.tvLogTime)
            private val tvChange: TextView = view.findViewById(R.id.tvLogChange)
            private val tvBalance: TextView = view.findViewById(R.id.tvLogBalance)

            fun bind(log: VoucherLog) {
                // Uses the remark if it is not blank, then the change type, then a default label.
                tvRemark.text = log.remark?.takeIf { it.isNotBlank() } ?: log.changeType ?: "通用券变动"
                tvTime.text = log.createdAt?.take(16)?.replace("T", " ") ?: ""
                // Zero counts as a gain and is shown as +0; negative counts already carry their
                // minus sign.
                if (log.changeCount >= 0) {
                    tvChange.text = "+${log.changeCount}"
                    tvChange.setTextColor(Color.parseColor("#5A8A5C"))
                } else {
                    tvChange.text = "${log.changeCount}"
                    tvChange.setTextColor(Color.parseColor("#B84A3A"))
                }
                tvBalance.text = "余额 ${log.balanceAfter} 张"
            }
        }
    }
}
