/*
 * Builds an order from the cart with an optional coupon and points choice, submits it and, when
 * the server says it awaits payment, requests payment and hands off to PayHelper. onCreate wires
 * the views and starts three independent loads (cart, coupons, wallet) that fill the adapter, the
 * coupon label and the points label. The coupon picker and the pay-method radio group only change
 * selectedCouponId and selectedPayType, which submitOrder reads when it builds its requests.
 * Navigation to the result screen goes through goPayResult, which waits in pendingPayResultOrderId
 * until onResume if the activity is not resumed.
 */
package com.sydanix.v2.app.ui.order

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.PayHelper
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.OrderCreateRequest
import com.sydanix.v2.app.data.model.OrderItemReq
import com.sydanix.v2.app.data.model.PayRequest
import com.sydanix.v2.app.data.model.UserCoupon
import com.sydanix.v2.app.databinding.ActivityPaymentBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.CartAdapter

/** 下单并拉起支付 */
class PaymentActivity : BaseActivity() {

    private lateinit var binding: ActivityPaymentBinding
    /**
     * The adapter's items are the source of the order lines in submitOrder, so whatever loadCart
     * last submitted is what gets ordered.
     */
    private val cartAdapter = CartAdapter()

    /** 用户选择的支付方式: "WECHAT" 或 "ALIPAY" */
    private var selectedPayType = "WECHAT"

    /** 已选择的优惠券 ID（null=不使用） */
    private var selectedCouponId: Long? = null

    /** 用户持有的可用优惠券列表 */
    private var availableCoupons: List<UserCoupon> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 返回按钮
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvItems.layoutManager = LinearLayoutManager(this)
        binding.rvItems.adapter = cartAdapter

        binding.btnSubmitOrder.setOnClickListener { submitOrder() }

        // 优惠券选择
        binding.tvCouponCount.setOnClickListener { showCouponPicker() }

        // 支付方式切换
        binding.rgPayMethod.setOnCheckedChangeListener { _, checkedId ->
            selectedPayType = when (checkedId) {
                // Any other checked id falls back to WECHAT.
                com.sydanix.v2.app.R.id.rbAlipay -> "ALIPAY"
                else -> "WECHAT"
            }
        }

        // The three loads run independently, so submitting before loadCart finishes sees an empty
        // list and stops with a toast.
        loadCart()
        loadCoupons()
        loadWallet()
    }

    /** 支付回调后待跳转的 order id */
    private var pendingPayResultOrderId: Long? = null

    override fun onResume() {
        super.onResume()
        // Activity 恢复后执行排队中的跳转
        pendingPayResultOrderId?.let {
            // Cleared before navigating so a later onResume cannot open the result page twice.
            pendingPayResultOrderId = null
            com.sydanix.v2.app.ui.order.PaymentResultActivity.start(this, it)
            finish()
        }
    }

    /** 安全跳转到支付结果页（Activity 未 RESUMED 时排队等 onResume） */
    private fun goPayResult(oid: Long) {
        // While not resumed, for example while a payment app is in front, navigation is deferred,
        // and only the latest order id is kept.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            com.sydanix.v2.app.ui.order.PaymentResultActivity.start(this, oid)
            finish()
        } else {
            pendingPayResultOrderId = oid
        }
    }

    /** 加载购物车 */
    private fun loadCart() = launchApi {
        // A null list from the server is shown as empty.
        handleResult(ApiClient.cart.listCart()) { items -> cartAdapter.submitList(items ?: emptyList()) }
    }

    /** 加载优惠券列表 */
    private fun loadCoupons() = launchApi {
        try {
            handleResult(ApiClient.marketing.myCoupons()) { page ->
                val all = page?.content ?: emptyList()
                // Only unused coupons are offered, but the empty message counts all of them, so
                // three coupons that are all used show "none available (3 total)".
                availableCoupons = all.filter { !it.used }
                binding.tvCouponCount.text = if (availableCoupons.isEmpty()) {
                    "暂无可用优惠券（共${all.size}张）"
                } else {
                    "🎫 可用优惠券：${availableCoupons.size} 张（点击选择）"
                }
                // The first colour is used when at least one coupon is usable, and the muted one
                // otherwise.
                binding.tvCouponCount.setTextColor(
                    if (availableCoupons.isNotEmpty()) 0xFFB84A3A.toInt() else 0xFF8C8A82.toInt()
                )
            }
        } catch (e: Exception) {
            // Any exception thrown by the request or the label update ends here instead of
            // propagating.
            binding.tvCouponCount.text = "优惠券加载失败"
            android.util.Log.e("Payment", "loadCoupons error", e)
        }
    }

    /** 展示优惠券选择对话框 */
    private fun showCouponPicker() {
        if (availableCoupons.isEmpty()) {
            toast("暂无可用优惠券")
            return
        }
        // Index 0 is the "no coupon" entry, so dialog position n maps to availableCoupons[n - 1].
        val options = mutableListOf("不使用优惠券")
        availableCoupons.forEach { c ->
            val discount = c.discountValue?.toPlainString() ?: "?"
            val min = c.minOrderAmount?.toPlainString()
            // A null or "0" minimum is shown as a plain discount; otherwise threshold text is
            // built, so min 100 and value 10 gives "满100减10".
            val rule = if (min != null && min != "0") "满${min}减$discount" else "立减${discount}元"
            options.add("${c.couponName ?: "优惠券"} - $rule")
        }
        AlertDialog.Builder(this)
            .setTitle("选择优惠券")
            .setItems(options.toTypedArray()) { _, which ->
                if (which == 0) {
                    // Clearing the choice makes the order request send a null couponId.
                    selectedCouponId = null
                    binding.tvCouponCount.text = "可用优惠券：${availableCoupons.size} 张（点击选择）"
                } else {
                    val coupon = availableCoupons[which - 1]
                    selectedCouponId = coupon.id
                    val discount = coupon.discountValue?.toPlainString() ?: "?"
                    binding.tvCouponCount.text = "已选：${coupon.couponName ?: "优惠券"} (-¥$discount)"
                }
            }
            .show()
    }

    /** 加载积分余额 */
    private fun loadWallet() = launchApi {
        handleResult(ApiClient.marketing.getWallet()) { wallet ->
            if (wallet != null) {
                // A null wallet leaves the label unchanged.
                binding.tvPoints.text = "积分余额：${wallet.points}"
            }
        }
    }

    /** 提交订单并拉起支付 */
    private fun submitOrder() {
        val items = cartAdapter.getItems()
        if (items.isEmpty()) {
            toast("没有可结算的商品")
            return
        }
        // storeId 取自 TokenStore，缺省为门店 1
        val storeId = TokenStore.storeId ?: 1L

        val req = OrderCreateRequest(
            storeId = storeId,
            items = items.map {
                // A missing public id becomes an empty string rather than dropping the line.
                OrderItemReq(
                    productInPlanPublicId = it.productPublicId ?: "",
                    quantity = it.quantity,
                    skuId = it.skuId
                            )
                        },
            userCouponId = selectedCouponId,
            false,
            usePoints = binding.cbPoints.isChecked,
            deliveryType = "PICKUP",
            orderSource = intent.getStringExtra("order_source") ?: "LIVE_ROOM"
        )
        // Disabled to block duplicate submissions; each failure branch below re-enables it, while
        // success branches finish or navigate away.
        binding.btnSubmitOrder.isEnabled = false
        launchApi {
            val created = ApiClient.order.createOrder(req)
            if (!created.isSuccess()) binding.btnSubmitOrder.isEnabled = true
            handleResult(created) { order ->
                if (order != null) {
                    // Any status other than PENDING_PAY is treated as needing no payment and
                    // closes the screen.
                    if (order.status == "PENDING_PAY") {
                        // 需要拉起支付 — 使用选中的支付方式
                        launchApi {
                            // selectedPayType is read at this moment, so changing the radio group
                            // later does not affect this request.
                            val payReq = PayRequest(payType = selectedPayType, platform = "APP")
                            val payRes = ApiClient.order.payOrder(order.id, payReq)
                            // The raw result is checked here instead of going through
                            // handleResult, so the error message is shown by hand.
                            if (payRes.isSuccess && payRes.data != null) {
                                val pay = payRes.data
                                // PayHelper is used only when the server reports PAYING and
                                // supplies either prepay params or a non-blank pay URL.
                                if (pay.status == "PAYING" && (pay.prepayParams != null || !pay.payUrl.isNullOrBlank())) {
                                    runOnUiThread {
                                        toast("正在跳转支付...")
                                        PayHelper.handleAsyncPay(
                                            this@PaymentActivity,
                                            order.id,
                                            pay,
                                            onSuccess = {
                                                goPayResult(order.id)
                                            },
                                            onFail = { msg ->
                                                // 超时时仍跳转结果页查询支付状态
                                                if (msg.contains("超时")) {
                                                    // A timeout still goes to the result page, which can
                                                    // query the real status; the match depends on the
                                                    // message containing 超时.
                                                    goPayResult(order.id)
                                                } else {
                                                    // Other errors keep the user here with the button
                                                    // enabled again so they can retry.
                                                    toast(msg)
                                                    binding.btnSubmitOrder.isEnabled = true
                                                }
                                            }
                                        )
                                    }
                                } else if (pay.isPaid) {
                                    // A payment the server reports as already paid closes the screen.
                                    runOnUiThread {
                                        toast("下单并支付成功")
                                        finish()
                                    }
                                } else {
                                    // Any other status, or PAYING with neither params nor URL,
                                    // launched no payment.
                                    runOnUiThread {
                                        toast("支付失败")
                                        binding.btnSubmitOrder.isEnabled = true
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    toast(payRes.message ?: "支付失败")
                                    binding.btnSubmitOrder.isEnabled = true
                                }
                            }
                        }
                    } else {
                        toast("下单成功")
                        finish()
                    }
                } else {
                    // A null order body re-enables the button so the user can submit again.
                    binding.btnSubmitOrder.isEnabled = true
                }
            }
        }
    }
}
