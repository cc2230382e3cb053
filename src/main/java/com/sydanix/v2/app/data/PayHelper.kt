/*
 * Starts payment for an order and watches it until it settles. handleAsyncPay first tries to open
 * a WeChat mini-program cashier from the order's prepay parameters. If that fails it opens the
 * payment URL in another activity, and if neither is available it fails at once. After either
 * launch succeeds, pollPayStatus asks the server for the order's status and reports one outcome on
 * the main thread: paid, closed or timed out. The object keeps no state between calls, so each
 * payment's progress lives only in its own polling coroutine and callbacks.
 */
package com.sydanix.v2.app.data

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.sydanix.v2.app.data.model.PaymentOrder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 支付辅助工具 - 微信小程序 SDK + H5 降级
 *
 * 优先走微信 SDK 拉起小程序收银台，
 * 失败/未安装微信则降级为打开支付链接。
 */
object PayHelper {

    private const val TAG = "PayHelper"
    /**
     * With a 2000 ms interval and a 300000 ms timeout, one payment makes at most about 150 status
     * requests.
     */
    private const val POLL_INTERVAL_MS = 2000L
    private const val POLL_TIMEOUT_MS = 300_000L
    /**
     * It is public and passed to onFail unchanged on timeout, so callers can compare against it to
     * tell a timeout from other failures.
     */
    const val TIMEOUT_MESSAGE = "支付超时，请在订单列表查看状态"

    /** 微信开放平台 APPID */
    const val WX_APPID = "YOUR_WX_APP_ID"

    /**
     * 处理异步支付结果
     *
     * 优先级:
     * 1. prepayParams 含 lite_ghId 和 lite_path → 微信 SDK 拉起小程序收银台
     * 2. payUrl → 系统浏览器兜底
     * 3. 均为空 → 回调失败
     */
    fun handleAsyncPay(
        activity: Activity,
        orderId: Long,
        payResult: PaymentOrder,
        onSuccess: () -> Unit,
        onFail: (String) -> Unit
    ) {
        // 尝试微信小程序 SDK 拉起
        val launched = launchWxMiniProgramCashier(activity, payResult.prepayParams)
        // A true result only means WeChat accepted the request, not that payment happened, so the
        // outcome still comes from polling.
        if (launched) {
            Log.i(TAG, "Launched WeChat mini-program cashier for order $orderId")
            pollPayStatus(activity, orderId, onSuccess, onFail)
            return
        }

        // 降级：打开 payUrl（浏览器）
        val url = payResult.payUrl
        if (!url.isNullOrBlank()) {
            try {
                // If no app handles ACTION_VIEW for this URI, startActivity throws, and the catch
                // reports failure without starting to poll.
                val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(launchIntent)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to open pay URL", e)
                onFail("无法打开支付页面: ${e.message}")
                return
            }
            pollPayStatus(activity, orderId, onSuccess, onFail)
            return
        }

        // 无 URL 也无小程序参数，直接失败
        onFail("支付链接为空")
    }

    /**
     * Returns true only when lite_ghId and lite_path are both non-blank, WeChat is installed and
     * sendReq reports the request as sent. A null map counts as missing parameters, and every
     * false result sends the caller to the payUrl fallback.
     */
    private fun launchWxMiniProgramCashier(activity: Activity, prepayParams: Map<String, String>?): Boolean {
        val ghId = prepayParams?.get("lite_ghId")
        val path = prepayParams?.get("lite_path")
        if (ghId.isNullOrBlank() || path.isNullOrBlank()) {
            Log.i(TAG, "No liteInfo in prepayParams, fallback to payUrl")
            return false
        }

        return try {
            val api = WXAPIFactory.createWXAPI(activity, WX_APPID)
            if (!api.isWXAppInstalled) {
                Log.w(TAG, "WeChat not installed, fallback to payUrl")
                return false
            }

            // An absent or unrecognised lite_envVersion selects the release version (正式版).
            val launchReq = WXLaunchMiniProgram.Req().apply {
                userName = ghId
                this.path = path
                miniprogramType = when (prepayParams?.get("lite_envVersion")) {
                    "test" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                    "preview" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                    else -> WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                }
            }
            api.sendReq(launchReq)
        } catch (e: Exception) {
            // Exceptions thrown by the SDK become false, so a broken SDK call still falls back to
            // payUrl.
            Log.e(TAG, "Launch mini-program failed, fallback to payUrl", e)
            false
        }
    }

    /**
     * 轮询支付状态，直到已支付、订单关闭或超时
     */
    fun pollPayStatus(activity: Activity, orderId: Long, onSuccess: () -> Unit, onFail: (String) -> Unit) {
        // The network call runs on an IO coroutine, and each callback is switched back to Main
        // before it is invoked.
        CoroutineScope(Dispatchers.IO).launch {
            val startTime = System.currentTimeMillis()
            while (System.currentTimeMillis() - startTime < POLL_TIMEOUT_MS) {
                // The delay comes before each request, so the first check happens 2 s after
                // launch. The time limit is checked before each delay, so the last request can
                // land slightly after 300 s.
                delay(POLL_INTERVAL_MS)
                try {
                    val result = ApiClient.order.payStatus(orderId)
                    // Both the call and the data must confirm payment; null data just means
                    // polling goes on.
                    if (result.isSuccess && result.data?.paid == true) {
                        withContext(Dispatchers.Main) { onSuccess() }
                        return@launch
                    }
                    val status = result.data?.orderStatus
                    // Only these two exact statuses end polling early; any other status, including
                    // null, keeps it going.
                    if (status == "CANCELLED" || status == "CLOSED") {
                        withContext(Dispatchers.Main) { onFail("订单已关闭") }
                        return@launch
                    }
                } catch (e: Exception) {
                    // Errors never stop the loop, so a persistent network failure ends only at the
                    // timeout.
                    Log.w(TAG, "Poll error", e)
                }
            }
            withContext(Dispatchers.Main) { onFail(TIMEOUT_MESSAGE) }
        }
    }
}
