package com.sydanix.v2.app.ui.marketing

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.PhysicalCouponGroup
import com.sydanix.v2.app.databinding.ActivityCouponListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.CouponAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 我的卡券页：
 *   PHYSICAL（实物，分组显示 + 批量核销码）
 *   其余卡券按单张列表显示
 *   抵用券余额显示在顶部卡片，点击跳转兑换记录
 */
class CouponListActivity : BaseActivity() {

    private lateinit var binding: ActivityCouponListBinding

    private val adapter = CouponAdapter()
    /**
     * Holds one of the keys in `statusTabs`. It starts as UNUSED to match the first tab.
     */
    private var currentStatus = "UNUSED"

    /** Incremented on each load; only the latest load may update the list. */
    private var loadSeq = 0

    /**
     * A tab's position indexes this list, so the order of entries is the order of the tabs.
     */
    private val statusTabs = listOf("UNUSED" to "未使用", "USED" to "已使用", "EXPIRED" to "已过期")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCouponListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvCoupons.layoutManager = LinearLayoutManager(this)
        binding.rvCoupons.adapter = adapter
        adapter.onGroupClick = { group -> showBatchVerifyQr(group) }

        // 抵用券余额点击进入兑换记录页（抵用券 tab）
        binding.cardVoucherBalance.setOnClickListener {
            startActivity(Intent(this, ExchangeRecordActivity::class.java).putExtra("tab_index", 2))
        }

        // Tab
        statusTabs.forEach { (_, label) ->
            binding.tabStatus.addTab(binding.tabStatus.newTab().setText(label))
        }
        binding.tabStatus.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or an out-of-range position falls back to UNUSED.
                val idx = tab?.position ?: 0
                currentStatus = statusTabs.getOrNull(idx)?.first ?: "UNUSED"
                loadData()
            }
            // Tapping the current tab again reloads the same status.
            override fun onTabReselected(tab: TabLayout.Tab?) { loadData() }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        binding.swipeRefresh.setOnRefreshListener { loadData() }
        // The tabs were added before the listener was attached, so selecting the first tab fires
        // no callback. This explicit call does the first load.
        loadData()
    }

    private fun loadData() {
        // The balance card only appears for UNUSED. Other statuses hide it and skip the balance
        // request.
        binding.cardVoucherBalance.visibility =
            if (currentStatus == "UNUSED") View.VISIBLE else View.GONE

        if (currentStatus == "UNUSED") loadVoucherBalance()

        val seq = ++loadSeq
        launchApi {
            binding.swipeRefresh.isRefreshing = true

            // A failed response or a thrown exception for the groups becomes an empty list, so the
            // single-coupon request still runs.
            val grouped = if (currentStatus == "UNUSED") {
                try {
                    val r = ApiClient.marketing.getPhysicalCouponGrouped()
                    if (r.isSuccess) r.data ?: emptyList() else emptyList()
                } catch (e: Exception) { emptyList() }
            } else {
                emptyList()
            }
            // Groups are submitted before the single list. Other statuses clear the groups with an
            // empty list.
            if (seq != loadSeq) return@launchApi
            adapter.submitGroups(grouped)

            val resp = ApiClient.marketing.myCoupons(status = currentStatus)
            if (seq != loadSeq) return@launchApi
            // The spinner stops as soon as `myCoupons` returns, before the result is handled.
            binding.swipeRefresh.isRefreshing = false
            resp.handleResult { page ->
                // 过滤掉 PHYSICAL 实物券（由分组区域统一展示）
                val nonPhysical = if (currentStatus == "UNUSED") {
                    // For example, a page with types PHYSICAL, PHYSICAL and X lists only X,
                    // because the PHYSICAL coupons already appear as groups.
                    page?.content?.filter { it.type != "PHYSICAL" } ?: emptyList()
                } else {
                    page?.content ?: emptyList()
                }
                adapter.submitList(nonPhysical)
                // This runs after both the groups and the single list are submitted.
                binding.tvEmpty.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /** 加载抵用券总余额 */
    private fun loadVoucherBalance() {
        launchApi {
            try {
                val resp = ApiClient.marketing.getVoucherBalance()
                if (resp.isSuccess) {
                    // A null `data` shows "0 张". An unsuccessful response or an exception leaves
                    // the previous text in place.
                    binding.tvVoucherBalanceNum.text = "${resp.data?.balance ?: 0} 张"
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /** 生成批量核销码二维码 */
    private fun showBatchVerifyQr(group: PhysicalCouponGroup) {
        val userId = TokenStore.userId
        // A group with no `mainTitle` does nothing and shows no message.
        val mainTitle = group.mainTitle ?: return
        if (userId <= 0) {
            toast("未获取到用户信息，请重新登录")
            return
        }
        val url = "jczp://coupon/batch-verify/$userId/$mainTitle/${group.count}"
        launchApi {
            // Encoding and the pixel loop run on IO. `withContext` then resumes in the calling
            // context before the views are built.
            val bitmap = withContext(Dispatchers.IO) { generateQr(url) }
            val density = resources.displayMetrics.density
            val container = android.widget.LinearLayout(this@CouponListActivity).apply {
                orientation = android.widget.LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // Converts dp to pixels. At density 2.0, 24 becomes 48 px.
                setPadding((24 * density).toInt(), (16 * density).toInt(), (24 * density).toInt(), (8 * density).toInt())
            }
            val img = android.widget.ImageView(this@CouponListActivity).apply {
                setImageBitmap(bitmap)
                val size = (240 * density).toInt()
                layoutParams = android.widget.LinearLayout.LayoutParams(size, size)
            }
            container.addView(img)
            val hint = android.widget.TextView(this@CouponListActivity).apply {
                text = "共 ${group.count} 张，向店员出示此码核销\n店员可选择本次核销张数"
                textSize = 13f
                gravity = Gravity.CENTER
                setTextColor(getColor(R.color.jc_ink_text))
                setPadding(0, (12 * density).toInt(), 0, 0)
            }
            container.addView(hint)
            MaterialAlertDialogBuilder(this@CouponListActivity)
                .setTitle("$mainTitle 核销码")
                .setView(container)
                .setPositiveButton("关闭", null)
                .show()
        }
    }

    /** 生成 QR 码 Bitmap */
    fun generateQr(content: String): Bitmap {
        // MARGIN 1 keeps a one-module quiet zone. UTF-8 lets non-ASCII titles encode.
        val hints = mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8")
        // The matrix is requested at 512×512, matching the bitmap size below.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 512, 512, hints)
        val bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        for (x in 0 until 512) {
            for (y in 0 until 512) {
                // Set modules are drawn as 0xFF2A2A28 and unset ones as white. This takes 262,144
                // `setPixel` calls per code.
                bmp.setPixel(x, y, if (matrix.get(x, y)) 0xFF2A2A28.toInt() else 0xFFFFFFFF.toInt())
            }
        }
        return bmp
    }
}
