/*
 * Shows one order's details and lets the user pay for it, cancel it or ask for a refund. The order
 * id comes from the launching intent. Every resume reloads the order and its item list through
 * ApiClient, and bindOrder redraws the labels, the pickup QR code and the button visibility from
 * the returned status fields. Each action calls the API and then loadOrder again, so the screen
 * follows the server's new state. Asynchronous payment is handed to PayHelper, and opening
 * PaymentResultActivity is put off through pendingPayResultOrderId while this activity is not
 * resumed.
 */
package com.sydanix.v2.app.ui.order

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.PayHelper
import com.sydanix.v2.app.data.model.Order
import com.sydanix.v2.app.data.model.PayRequest
import com.sydanix.v2.app.databinding.ActivityOrderDetailBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.OrderItemAdapter
import android.graphics.Bitmap

class OrderDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityOrderDetailBinding
    private var orderId = 0L
    private val itemAdapter = OrderItemAdapter()
    private var currentOrder: Order? = null
    /**
     * Order id whose payment result screen must open at the next onResume. goPayResult sets it
     * when a payment callback arrives while this activity is not resumed, and onResume reads and
     * clears it.
     */
    private var pendingPayResultOrderId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        orderId = intent.getLongExtra("order_id", 0)
        // A missing extra reads as 0, so with no order to show the activity finishes before any
        // listener or adapter is set up, and no request is ever made for id 0.
        if (orderId == 0L) { finish(); return }

        binding.rvItems.layoutManager = LinearLayoutManager(this)
        binding.rvItems.adapter = itemAdapter

        binding.btnPay.setOnClickListener { payOrder() }
        binding.btnCancel.setOnClickListener { cancelOrder() }
        binding.btnRefund.setOnClickListener { refundOrder() }

    }

    override fun onResume() {
        super.onResume()
        // A pending result wins over reloading. Clearing it before starting the result screen
        // keeps later resumes from opening that screen again, and returning skips loadOrder
        // because the result screen takes over.
        val pendingOid = pendingPayResultOrderId
        if (pendingOid != null) {
            pendingPayResultOrderId = null
            PaymentResultActivity.start(this, pendingOid)
            return
        }
        // Reloading on every resume, not only in onCreate, makes the status current after
        // returning from a payment app or another screen.
        loadOrder()
    }

    private fun goPayResult(oid: Long) {
        // Outside RESUMED, for example while a payment app is still in front, the start is stored
        // and replayed by onResume.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            PaymentResultActivity.start(this, oid)
        } else {
            pendingPayResultOrderId = oid
        }
    }

    /**
     * The items are requested after the order inside the same launchApi block. A null item list is
     * submitted as an empty list, which clears rows left from an earlier load.
     */
    private fun loadOrder() {
        launchApi {
            // 首先获取订单详情
            val res = ApiClient.order.getOrder(orderId)
            handleResult(res) { order ->
                order?.let { currentOrder = it; bindOrder(it) }
            }
            
            // 获取订单商品项列表
            val itemsRes = ApiClient.order.getOrderItems(orderId)
            handleResult(itemsRes) { items ->
                itemAdapter.submitList(items ?: emptyList())
            }
        }
    }

    private fun bindOrder(order: Order) {
        // When orderNo is null, the numeric id is shown instead.
        binding.tvOrderId.text = "订单号：${order.orderNo ?: order.id}"
        binding.tvStatus.text = statusText(order.status, order.refundStatus)
        binding.tvTotalAmount.text = "商品总额：¥${order.totalYuan()}"
        binding.tvPayAmount.text = "实付金额：¥${order.payYuan()}"
        binding.tvCoupon.text = "优惠券抵扣：-¥${order.couponYuan()}"
        binding.tvRedPacket.text = "红包抵扣：-¥${order.redPacketYuan()}"
        binding.tvPoints.text = "积分抵扣：-¥${order.pointsYuan()}"

        // Any deliveryType other than "DELIVERY", null included, is rendered as store pickup.
        val isDelivery = order.deliveryType == "DELIVERY"
        if (isDelivery) {
            binding.tvPickupCode.text = "配送方式：快递到家"
            val rName = order.receiverName ?: ""
            val rPhone = order.receiverPhone ?: ""
            val rAddr = order.receiverAddress ?: ""
            binding.tvReceiver.text = "收货人：$rName $rPhone"
            binding.tvAddress.text = "收货地址：$rAddr"
        } else {
            val code = order.pickupCode ?: ""
            binding.tvPickupCode.text = "取货码：${if (code.isBlank()) "待支付后生成" else code}"
            binding.tvReceiver.text = "配送方式：到店自提"
            binding.tvAddress.text = ""

            val isCancelled = order.status == "CLOSED"
            // The QR code appears only when a pickup code exists and the order is not CLOSED.
            // Order 42 with code 8831 encodes "JCZP:42:8831". The auto-confirm hint shows only in
            // PICKUP status.
            if (code.isNotBlank() && !isCancelled) {
                binding.ivPickupQr.visibility = View.VISIBLE
                binding.tvPickupHint.visibility = View.VISIBLE
                val qrContent = "JCZP:${order.id}:$code"
                binding.ivPickupQr.setImageBitmap(generateQr(qrContent))
                binding.tvAutoConfirmHint.visibility = if (order.status == "PICKUP") View.VISIBLE else View.GONE
            } else {
                binding.ivPickupQr.visibility = View.GONE
                binding.tvPickupHint.visibility = View.GONE
                binding.tvAutoConfirmHint.visibility = View.GONE
            }
        }
        
        binding.tvTime.text = "下单时间：${order.createdAt ?: ""}"

        // Both PENDING_PAY and PAYING show pay and cancel, so a payment left in PAYING can be
        // retried or dropped.
        val canPay = order.status == "PENDING_PAY" || order.status == "PAYING"
        val isRefundDone = order.refundStatus == "REFUND_DONE"
        val isRefundApplying = order.refundStatus == "REFUND_APPLYING"
        val isClosed = order.status == "CLOSED"
        // For example, PAID with a null refundStatus gives canRefund true, while COMPLETED or
        // REFUND_APPLYING hides the refund button.
        val isCompleted = order.status == "COMPLETED"
        // 已取消/关闭/退款完成/待退款/已完成的订单不显示退款按钮
        val canRefund = !canPay && !isClosed && !isRefundDone && !isRefundApplying && !isCompleted
        binding.btnPay.visibility = if (canPay) View.VISIBLE else View.GONE
        binding.btnCancel.visibility = if (canPay) View.VISIBLE else View.GONE
        binding.btnRefund.visibility = if (canRefund) View.VISIBLE else View.GONE
    }

    private fun payOrder() {
        val methods = arrayOf("微信支付", "支付宝")
        AlertDialog.Builder(this)
            .setTitle("选择支付方式")
            .setItems(methods) { _, which ->
                val payType = if (which == 1) "ALIPAY" else "WECHAT"
                doPay(payType)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun doPay(payType: String) {
        launchApi {
            val res = ApiClient.order.payOrder(orderId, PayRequest(payType, "APP"))
            handleResult(res) { order ->
                if (order != null && order.status == "PAYING") {
                    if (order.prepayParams != null || !order.payUrl.isNullOrBlank()) {
                        // The payment hand-off and its callbacks run on the UI thread because they
                        // show toasts and may start activities.
                        runOnUiThread {
                            toast("正在跳转支付...")
                            PayHelper.handleAsyncPay(
                                this@OrderDetailActivity,
                                orderId,
                                order,
                                { goPayResult(orderId) },
                                { msg ->
                                    if (msg.contains("超时")) {
                                        goPayResult(orderId)
                                    } else {
                                        toast(msg)
                                        loadOrder()
                                    }
                                }
                            )
                        }
                    } else {
                        toast("支付失败")
                        loadOrder()
                    }
                } else {
                    toast(if (order?.isPaid == true) "支付成功" else "支付失败")
                    loadOrder()
                }
            }
        }
    }

    private fun cancelOrder() {
        AlertDialog.Builder(this)
            .setTitle("确认取消")
            .setMessage("确定要取消此订单吗？")
            .setPositiveButton("确定") { _, _ ->
                launchApi {
                    handleResult(ApiClient.order.cancelOrder(orderId)) {
                        // Whatever the response body, success reloads the order, so the buttons
                        // follow the new status.
                        toast("已取消")
                        loadOrder()
                    }
                }
            }.setNegativeButton("返回", null).show()
    }

    private fun refundOrder() {
        val input = EditText(this).apply {
            hint = "请输入退款原因（选填）"
            // Converts 16dp to pixels for the dialog's input padding.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        AlertDialog.Builder(this)
            .setTitle("确认退款")
            .setMessage("商品未截单时可无条件退款，确定退款吗？")
            .setView(input)
            .setPositiveButton("确认退款") { _, _ ->
                launchApi {
                    handleResult(ApiClient.order.refundOrder(orderId, mapOf("reason" to input.text.toString().trim()))) { order ->
                        if (order?.refundStatus == "REFUND_APPLYING") {
                            toast("已提交退款申请，等待审核")
                        } else {
                            toast("退款成功")
                        }
                        loadOrder()
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Renders the encoded matrix pixel by pixel into a 400×400 RGB_565 bitmap, with set modules
     * black and all others white.
     */
    private fun generateQr(content: String): Bitmap {
        val writer = QRCodeWriter()
        val matrix = writer.encode(content, BarcodeFormat.QR_CODE, 400, 400)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565)
        for (x in 0 until 400) for (y in 0 until 400) {
            bitmap.setPixel(x, y, if (matrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
        }
        return bitmap
    }

    /**
     * The refund status is checked first so it overrides the order status. COMPLETED with
     * REFUND_DONE shows 已退款. An unknown status is shown raw, and a null one as 未知.
     */
    private fun statusText(status: String?, refundStatus: String?) = when {
        refundStatus == "REFUND_DONE"      -> "已退款"
        refundStatus == "REFUND_APPLYING"  -> "退款审核中"
        refundStatus == "REFUND_REJECTED"  -> "退款被拒绝"
        status == "PENDING_PAY"      -> "待支付"
        status == "PAYING"           -> "支付中"
        status == "PAID" || status == "SUCCESS" -> "已支付"
        status == "PENDING_SHIP"     -> "待发货"
        status == "SHIPPED"          -> "已发货"
        status == "PENDING_PICKUP"   -> "待核销"
        status == "PICKUP"           -> "已自提"
        status == "COMPLETED"        -> "已完成"
        status == "CLOSED"           -> "已关闭"
        else -> status ?: "未知"
    }
}
