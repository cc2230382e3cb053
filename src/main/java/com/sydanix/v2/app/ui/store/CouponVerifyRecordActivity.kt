/*
 * Shows a store's coupon verification history for a chosen date range: a row of per-item summary
 * chips above a paged list of single verification records. onCreate wires up the date buttons,
 * swipe refresh and a scroll listener, then calls reload. reload resets paging and starts the
 * summary request and the first-page request at the same time. Later pages come from the scroll
 * listener, which advances currentPage. isLoading and isLastPage are the shared guards that stop
 * overlapping or extra requests.
 */
package com.sydanix.v2.app.ui.store

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.CouponVerifyRecord
import com.sydanix.v2.app.data.model.CouponVerifySummaryItem
import com.sydanix.v2.app.databinding.ActivityCouponVerifyRecordBinding
import com.sydanix.v2.app.ui.BaseActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 实物券核销记录页
 * - 按日期范围筛选（from / to）
 * - 顶部展示各商品核销汇总
 * - 底部列表展示所有核销条目，支持加载更多
 */
class CouponVerifyRecordActivity : BaseActivity() {

    private lateinit var binding: ActivityCouponVerifyRecordBinding
    private val adapter = RecordAdapter()
    private val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    // 默认：最近 7 天
    private var fromDate = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -6) }
    /**
     * With fromDate six days back, today makes the default range seven days inclusive; for
     * example, opening on the 10th queries the 4th through the 10th.
     */
    private var toDate   = Calendar.getInstance()

    /**
     * Zero-based page index sent with each records request; only reload resets it, only the
     * scroll listener advances it, and a failed appended page steps it back.
     */
    private var currentPage = 0
    private var isLastPage  = false
    /**
     * Blocks a second appended-page request while one is running; loadRecords clears it on both the
     * success path and the exception path.
     */
    private var isLoading   = false
    private var loadGen     = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCouponVerifyRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvRecords.layoutManager = LinearLayoutManager(this)
        binding.rvRecords.adapter = adapter

        // 日期选择
        binding.btnDateFrom.setOnClickListener { pickDate(isFrom = true) }
        binding.btnDateTo.setOnClickListener   { pickDate(isFrom = false) }

        // 下拉刷新
        binding.swipeRefresh.setOnRefreshListener { reload() }

        // 上拉加载（RecyclerView scroll listener）
        val lm = binding.rvRecords.layoutManager as LinearLayoutManager
        binding.rvRecords.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a load, and never while a request is running
                // or after the last page has arrived.
                if (dy <= 0 || isLoading || isLastPage) return
                val lastVisible = lm.findLastVisibleItemPosition()
                // Loads the next page when the last visible row is within three of the end; with
                // 20 rows loaded, seeing position 17 requests page 1.
                if (lastVisible >= lm.itemCount - 3) {
                    currentPage++
                    loadRecords(append = true)
                }
            }
        })

        // The buttons show the default range before the first request goes out.
        updateDateButtons()
        reload()
    }

    // ─── 日期选择 ────────────────────────────────────────────────────────────

    private fun pickDate(isFrom: Boolean) {
        // cur is the same Calendar object as the field, so cur.set in the callback changes
        // fromDate or toDate directly.
        val cur = if (isFrom) fromDate else toDate
        val dlg = DatePickerDialog(
            this,
            { _, y, m, d ->
                cur.set(y, m, d)
                // 校正：from 不能晚于 to
                if (fromDate.after(toDate)) {
                    // The date just picked wins and the other end moves onto it; picking a
                    // from-date of the 12th while the to-date is the 10th sets both to the 12th.
                    if (isFrom) toDate.timeInMillis = fromDate.timeInMillis
                    else        fromDate.timeInMillis = toDate.timeInMillis
                }
                updateDateButtons()
                reload()
            },
            cur.get(Calendar.YEAR),
            cur.get(Calendar.MONTH),
            cur.get(Calendar.DAY_OF_MONTH)
        )
        // 最多查询最近 3 个月
        dlg.datePicker.minDate = Calendar.getInstance().apply { add(Calendar.MONTH, -3) }.timeInMillis
        // Both pickers are limited to the span from three months ago up to now.
        dlg.datePicker.maxDate = System.currentTimeMillis()
        dlg.show()
    }

    private fun updateDateButtons() {
        binding.btnDateFrom.text = dateFmt.format(fromDate.time)
        binding.btnDateTo.text   = dateFmt.format(toDate.time)
    }

    // ─── 数据加载 ────────────────────────────────────────────────────────────

    private fun reload() {
        currentPage = 0
        isLastPage  = false
        // The summary and the records load independently, so one can fail while the other still
        // shows.
        loadSummary()
        loadRecords(append = false)
    }

    private fun loadSummary() {
        launchApi {
            try {
                val res = ApiClient.store.couponVerifySummary(
                    dateFmt.format(fromDate.time),
                    dateFmt.format(toDate.time)
                )
                if (res.isSuccess) {
                    // Null data counts as an empty list, which hides the summary bar; a response
                    // that is not a success leaves the previous chips unchanged.
                    val list = res.data ?: emptyList()
                    renderSummary(list)
                }
            } catch (e: Exception) {
                // 汇总加载失败时隐藏汇总栏
                binding.scrollSummary.visibility = View.GONE
            }
        }
    }

    private fun renderSummary(list: List<CouponVerifySummaryItem>) {
        // Old chips are cleared first, so repeated reloads do not stack duplicates.
        binding.layoutSummary.removeAllViews()
        if (list.isEmpty()) {
            binding.scrollSummary.visibility = View.GONE
            return
        }
        binding.scrollSummary.visibility = View.VISIBLE
        val dp = resources.displayMetrics.density
        list.forEach { item ->
            val tv = android.widget.TextView(this).apply {
                // Builds chip text such as "title×3", using the fallback title when mainTitle is
                // null.
                text = "${item.mainTitle ?: "实物券"}×${item.count}"
                textSize = 13f
                setTextColor(getColor(R.color.brand))
                // Converts dp to pixels; at density 3, 12dp becomes 36px.
                setPadding((12 * dp).toInt(), (6 * dp).toInt(), (12 * dp).toInt(), (6 * dp).toInt())
                background = android.graphics.drawable.GradientDrawable().apply {
                    setColor(0xFFF7EAE6.toInt())
                    cornerRadius = 14 * dp
                }
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { rightMargin = (8 * dp).toInt() }
            }
            binding.layoutSummary.addView(tv)
        }
    }

    private fun loadRecords(append: Boolean) {
        if (isLoading && append) return
        isLoading = true
        val gen = ++loadGen
        launchApi {
            // The refresh spinner is shown only for a fresh first page, not for appended pages.
            if (!append) binding.swipeRefresh.isRefreshing = true
            try {
                val res = ApiClient.store.couponVerifyRecords(
                    dateFmt.format(fromDate.time),
                    dateFmt.format(toDate.time),
                    currentPage,
                    20
                )
                if (gen != loadGen) return@launchApi
                binding.swipeRefresh.isRefreshing = false
                // The loading state is cleared before the result is processed, so a later scroll
                // can request again whatever the outcome.
                isLoading = false
                if (append && !res.isSuccess) currentPage--
                handleResult(res) { pageData ->
                    val items = pageData?.content ?: emptyList()
                    // Missing page data counts as the last page, which stops further scroll loads.
                    isLastPage = pageData?.last ?: true
                    if (append) adapter.appendList(items) else adapter.submitList(items)
                    // Checked after the adapter changes, so the empty view reflects the full list,
                    // including earlier pages.
                    binding.tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            } catch (e: Exception) {
                if (gen != loadGen) return@launchApi
                binding.swipeRefresh.isRefreshing = false
                isLoading = false
                if (append) currentPage--
                // When an appended page fails, the rows already shown stay; only a failed fresh
                // load clears the list.
                if (!append) {
                    adapter.submitList(emptyList())
                    binding.tvEmpty.visibility = View.VISIBLE
                }
                toast("加载核销记录失败")
            }
        }
    }

    // ─── 列表 Adapter ────────────────────────────────────────────────────────

    class RecordAdapter : RecyclerView.Adapter<RecordAdapter.VH>() {

        private val items = mutableListOf<CouponVerifyRecord>()

        /**
         * Replaces the whole list, used for page 0 after reload.
         */
        fun submitList(list: List<CouponVerifyRecord>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun appendList(list: List<CouponVerifyRecord>) {
            val start = items.size
            items.addAll(list)
            // Notifies only the new range; with 20 existing rows and 20 new ones, the insert
            // starts at 20 with a count of 20.
            notifyItemRangeInserted(start, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_coupon_verify_record, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            private val tvTitle: TextView    = view.findViewById(R.id.tvVerifyTitle)
            private val tvCustomer: TextView = view.findViewById(R.id.tvVerifyCustomer)
            private val tvTime: TextView     = view.findViewById(R.id.tvVerifyTime)

            fun bind(item: CouponVerifyRecord) {
                // The quantity suffix appears only when count is above 1.
                tvTitle.text = if (item.count > 1)
                    "${item.mainTitle ?: "实物券"} ×${item.count}"
                else
                    item.mainTitle ?: "实物券"
                tvTitle.setTextColor(android.graphics.Color.parseColor("#2A2A28"))     // 统一深色
                // Shows the nickname, or the fallback, followed by the userId in parentheses.
                tvCustomer.text = "顾客：${item.nickname ?: "用户"}(${item.userId})"
                // Keeps the first 16 characters of an ISO-style timestamp and swaps T for a space,
                // so yyyy-MM-ddTHH:mm:ss becomes "yyyy-MM-dd HH:mm".
                tvTime.text = item.createdAt?.take(16)?.replace("T", " ") ?: ""
            }
        }
    }
}
