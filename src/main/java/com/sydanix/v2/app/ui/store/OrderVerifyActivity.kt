/*
 * Lets store staff scan a customer's QR code and redeem it, either as an order pickup code or as a
 * batch of physical coupons. Each scan result is trimmed and routed by prefix. Pickup codes are
 * parsed and sent straight to the order verify call. Coupon codes first look up the customer's
 * grouped coupons, then open a dialog for the count before the verify call. Every outcome ends in
 * showResult, which reveals the result text and the rescan button.
 */
package com.sydanix.v2.app.ui.store

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityOrderVerifyBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.net.URLDecoder

class OrderVerifyActivity : BaseActivity() {

    private lateinit var binding: ActivityOrderVerifyBinding

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; a cancelled scan gives null contents and is ignored.
     */
    private val scanLauncher: ActivityResultLauncher<ScanOptions> = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { handleScanResult(it.trim()) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnScan.setOnClickListener { launchScan() }
        binding.btnScanAgain.setOnClickListener { launchScan() }
    }

    private fun launchScan() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt("扫描顾客取货码/实物券核销码")
            setCameraId(0)
            setBeepEnabled(true)
            setBarcodeImageEnabled(false)
            setOrientationLocked(true)
            // The scan uses the portrait capture screen with orientation locked and reads QR codes
            // only.
            setCaptureActivity(PortraitCaptureActivity::class.java)
        }
        scanLauncher.launch(options)
    }

    private fun handleScanResult(raw: String) {
        // The coupon prefix is checked first, and anything else goes to the pickup path, which
        // rejects codes lacking the JCZP header.
        if (raw.startsWith(COUPON_QR_PREFIX)) handleCouponBatchVerify(raw)
        else verifyPickupByCode(raw)
    }

    // Pickup QR format: JCZP:<orderId>:<pickupCode>
    private fun verifyPickupByCode(raw: String) {
        // Example: "JCZP:1024:8831" splits into ["JCZP","1024","8831"], and any fields after the
        // third are ignored.
        val parts = raw.split(":")
        if (parts.size < 3 || parts[0] != "JCZP") {
            showResult(false, "无效的取货码二维码")
            return
        }
        // A non-numeric id becomes 0, so it fails the positive check below along with negative
        // ids.
        val orderId = parts[1].toLongOrNull() ?: 0L
        val pickupCode = parts[2]
        if (orderId <= 0 || pickupCode.isBlank()) {
            showResult(false, "无效的取货码")
            return
        }

        launchApi {
            try {
                val r = ApiClient.order.verifyPickup(orderId, mapOf("pickupCode" to pickupCode))
                if (r.isSuccess && r.data != null) {
                    val order = r.data
                    // totalCents is divided by 100 for display, so 1999 shows as ¥19.99.
                    showResult(true, "核销成功！\n订单号：${order.orderNo}\n金额：¥${"%.2f".format(order.totalCents / 100.0)}")
                } else {
                    showResult(false, r.message ?: "核销失败")
                }
            } catch (e: Exception) {
                showResult(false, "核销失败：${e.message}")
            }
        }
    }

    // Coupon QR format: <prefix><userId>/<mainTitle, may contain '/' or be URL-encoded>/<count>
    private fun handleCouponBatchVerify(raw: String) {
        // Example: prefix + "42/A/B/3" splits into ["42","A","B","3"]; the first part is the user
        // id, the last is the count, and the middle parts rejoin as title "A/B".
        val parts = raw.removePrefix(COUPON_QR_PREFIX).split("/")
        if (parts.size < 3) {
            showResult(false, "无效的实物券核销码")
            return
        }
        val userId = parts[0].toLongOrNull()
        // A missing or non-numeric count becomes 0, and the dialog then prefills the full holding
        // instead.
        val scanCount = parts.last().toIntOrNull() ?: 0
        val encodedTitle = parts.subList(1, parts.size - 1).joinToString("/")
        // The title is decoded only when it contains '%'; a malformed escape falls back to the raw
        // text.
        val mainTitle = if (encodedTitle.contains("%")) {
            try { URLDecoder.decode(encodedTitle, "UTF-8") } catch (_: Exception) { encodedTitle }
        } else encodedTitle
        if (userId == null || userId <= 0 || mainTitle.isBlank()) {
            showResult(false, "无效的实物券核销码")
            return
        }
        launchApi {
            try {
                val r = ApiClient.marketing.getPhysicalCouponGrouped(userId)
                if (!r.isSuccess) {
                    showResult(false, r.message ?: "查询顾客实物券失败")
                    return@launchApi
                }
                val groups = r.data.orEmpty()
                // Titles must match exactly after decoding, and only the first matching group's
                // count is used.
                val matched = groups.firstOrNull { it.mainTitle == mainTitle }
                val holdingCount = matched?.count ?: 0
                if (holdingCount <= 0) {
                    showResult(false, "该顾客没有可核销的「${mainTitle}」")
                    return@launchApi
                }
                showCouponCountDialog(userId, mainTitle, holdingCount, scanCount)
            } catch (e: Exception) {
                showResult(false, "查询失败：${e.message}")
            }
        }
    }

    private fun showCouponCountDialog(userId: Long, mainTitle: String, maxCount: Int, defaultCount: Int) {
        // Example: with 5 held, a scanned count of 3 prefills 3, while a scanned 0 or 8 prefills
        // 5.
        val initial = if (defaultCount in 1..maxCount) defaultCount else maxCount
        val density = resources.displayMetrics.density
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(initial.toString())
            setSelection(text.length)
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is given in dp and converted to pixels with the display density, so 20dp at
            // density 3 becomes 60px.
            setPadding((20 * density).toInt(), (8 * density).toInt(), (20 * density).toInt(), 0)
            addView(input, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ))
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("核销「${mainTitle}」")
            .setMessage("顾客当前持有 $maxCount 张，请输入本次核销张数")
            .setView(container)
            .setPositiveButton("确认核销") { _, _ ->
                val count = input.text.toString().toIntOrNull() ?: 0
                // AlertDialog buttons dismiss the dialog, so invalid input ends this attempt with
                // a toast and no verify call.
                if (count <= 0 || count > maxCount) {
                    toast("核销张数需在 1~$maxCount 之间")
                    return@setPositiveButton
                }
                doCouponVerify(userId, mainTitle, count)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun doCouponVerify(userId: Long, mainTitle: String, count: Int) {
        launchApi {
            try {
                // The count sent is the one staff confirmed, bounded by the holding count returned
                // by the earlier lookup.
                val r = ApiClient.marketing.verifyPhysicalCoupons(
                    mapOf("userId" to userId, "mainTitle" to mainTitle, "count" to count)
                )
                if (r.isSuccess) {
                    toast("已核销${count}张「${mainTitle}」")
                    showResult(true, "已核销 $count 张「$mainTitle」")
                } else {
                    showResult(false, r.message ?: "实物券核销失败")
                }
            } catch (e: Exception) {
                showResult(false, "实物券核销失败：${e.message}")
            }
        }
    }

    private fun showResult(success: Boolean, message: String) {
        binding.tvResult.visibility = View.VISIBLE
        binding.tvResult.text = message
        // The colours are ARGB literals converted to Int: green for success, red for failure.
        binding.tvResult.setTextColor(if (success) 0xFF5A8A5C.toInt() else 0xFFB84A3A.toInt())
        // The rescan button appears after every result, so the next code can be scanned from here.
        binding.btnScanAgain.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Coupon codes are recognised by this URI prefix, which is stripped before the rest is
         * split on '/'.
         */
        private const val COUPON_QR_PREFIX = "jczp://coupon/batch-verify/"
    }
}
