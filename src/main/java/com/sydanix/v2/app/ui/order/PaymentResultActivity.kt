/*
 * Shown after a WeChat payment returns to the app, this screen polls the order's payment status
 * and shows the result. onCreate reads the order id, and onResume starts a coroutine loop that
 * asks the server up to 150 times, 2 seconds apart. The loop switches the view to success or
 * closed and stops, or ends in a pending state. The polling flag keeps a second loop from starting
 * while one runs. The finished flag marks a final result, after which polling never restarts.
 */
package com.sydanix.v2.app.ui.order

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityPaymentResultBinding
import com.sydanix.v2.app.ui.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 微信支付完成后返回的中间页：主动轮询支付状态并展示结果。
 */
class PaymentResultActivity : BaseActivity() {

    private lateinit var binding: ActivityPaymentResultBinding
    private var orderId = 0L
    /**
     * True while a loop is running, or after a final result until it is cleared; onResume checks
     * it so returning to the screen does not start a second loop.
     */
    private var polling = false
    /**
     * Set only by showSuccess and showClosed; once true, polling is never restarted.
     */
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra reads as 0, which is treated as no order, so the screen closes at once.
        orderId = intent.getLongExtra("order_id", 0)
        if (orderId == 0L) {
            finish(); return
        }

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnPrimary.setOnClickListener { openOrderDetail() }
        binding.btnSecondary.setOnClickListener {
            // The same button means done after a final result, and retry after the pending state.
            if (finished) finish() else startPolling()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so this is where the first loop starts.
        if (!finished && !polling) startPolling()
    }

    private fun startPolling() {
        polling = true
        showConfirming()
        scope.launch {
            repeat(MAX_POLLS) {
                // Checked before each request, so the loop stops if a final state was already
                // shown.
                if (finished) return@launch
                try {
                    val resp = ApiClient.order.payStatus(orderId)
                    if (resp.isSuccess) {
                        val status = resp.data
                        // A paid result is checked first, so it wins over any order status in the
                        // same reply.
                        if (status?.paid == true) {
                            showSuccess()
                            return@launch
                        }
                        // A failed response, or any other status, falls through to the delay and
                        // the next round.
                        if (status?.orderStatus == "CANCELLED" || status?.orderStatus == "CLOSED") {
                            showClosed()
                            return@launch
                        }
                    }
                } catch (_: Exception) {
                    // 网络抖动不作为失败，继续轮询。
                }
                // 150 rounds × 2000 ms is about 5 minutes, plus the time each request takes.
                delay(POLL_INTERVAL_MS)
            }
            if (!finished) showPending()
        }
    }

    private fun showConfirming() {
        binding.progress.visibility = View.VISIBLE
        binding.tvIcon.visibility = View.GONE
        binding.btnPrimary.visibility = View.GONE
        binding.btnSecondary.visibility = View.GONE
        binding.tvStatus.text = "正在确认支付结果..."
        binding.tvSub.text = "在微信完成支付后返回，结果会自动刷新"
    }

    private fun showSuccess() {
        finished = true
        polling = false
        binding.progress.visibility = View.GONE
        binding.tvIcon.visibility = View.VISIBLE
        binding.tvIcon.text = "✓"
        binding.tvIcon.setTextColor(0xFF4CAF50.toInt())
        binding.tvIcon.background = circle(0x334CAF50)
        binding.tvStatus.text = "支付成功"
        binding.tvSub.text = "订单已支付，可在订单详情查看进度"
        binding.btnPrimary.visibility = View.VISIBLE
        binding.btnSecondary.visibility = View.VISIBLE
        binding.btnSecondary.text = "完成"
        // 自提单补一段温馨提示
        scope.launch {
            try {
                val resp = ApiClient.order.getOrder(orderId)
                if (resp.isSuccess && resp.data?.deliveryType == "PICKUP") {
                    binding.tvSub.text = "支付成功，到店即可核销取货"
                }
            } catch (_: Exception) {}
        }
    }

    private fun showClosed() {
        finished = true
        polling = false
        binding.progress.visibility = View.GONE
        binding.tvIcon.visibility = View.VISIBLE
        binding.tvIcon.text = "!"
        binding.tvIcon.setTextColor(0xFFFF6B35.toInt())
        binding.tvIcon.background = circle(0x33FF6B35)
        binding.tvStatus.text = "订单已关闭"
        binding.tvSub.text = "该订单未支付或已退款关闭"
        binding.btnPrimary.visibility = View.VISIBLE
        binding.btnSecondary.visibility = View.VISIBLE
        binding.btnSecondary.text = "完成"
    }

    private fun showPending() {
        // finished stays false, so the retry button or the next onResume can start polling again.
        polling = false
        binding.progress.visibility = View.GONE
        binding.tvIcon.visibility = View.VISIBLE
        binding.tvIcon.text = "!"
        binding.tvIcon.setTextColor(0xFFFF6B35.toInt())
        binding.tvIcon.background = circle(0x33FF6B35)
        binding.tvStatus.text = "支付结果待确认"
        binding.tvSub.text = "如已完成支付，请点击刷新状态"
        binding.btnPrimary.visibility = View.VISIBLE
        binding.btnSecondary.visibility = View.VISIBLE
        binding.btnSecondary.text = "刷新状态"
    }

    /**
     * argb is an ARGB Long such as 0x334CAF50; toInt keeps its 32 bits, and the 0x33 alpha makes
     * the circle a faint tint of the icon colour.
     */
    private fun circle(argb: Long): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(argb.toInt())
    }

    private fun openOrderDetail() {
        startActivity(
            Intent(this, OrderDetailActivity::class.java).putExtra("order_id", orderId)
        )
        // This screen closes after opening the detail screen, so Back does not return here.
        finish()
    }

    companion object {
        private const val MAX_POLLS = 150
        private const val POLL_INTERVAL_MS = 2000L
        /**
         * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task instead of
         * stacking a new one, and onCreate does not run again.
         */
        fun start(activity: Activity, orderId: Long) {
            activity.startActivity(
                Intent(activity, PaymentResultActivity::class.java)
                    .putExtra("order_id", orderId)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }
}
