/*
 * Builds a checkout screen from intent extras, shows price, quantity, coupon, delivery and payment
 * choices, creates the order and then starts payment. onCreate copies the extras into fields and
 * builds the product and delivery views. loadCouponsAndWallet then fetches coupons and rebuilds
 * the coupon list and the price summary. Quantity taps and coupon picks rewrite the shared state
 * quantity, selectedCouponId and couponDeductCents, and updateSummary recomputes the total from
 * those fields alone. Submitting reads the delivery choice from a RadioGroup built in code, may
 * fetch an address, creates the order, then calls the pay endpoint and either hands off to
 * PayHelper or finishes. goPayResult and onResume hold navigation to the result page until the
 * activity is resumed.
 */
package com.sydanix.v2.app.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import coil.Coil
import coil.request.ImageRequest
import com.google.gson.Gson
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.PayHelper
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.OrderCreateRequest
import com.sydanix.v2.app.data.model.OrderItemReq
import com.sydanix.v2.app.data.model.PayRequest
import com.sydanix.v2.app.data.model.UserCoupon
import com.sydanix.v2.app.databinding.ActivityCheckoutBinding
import com.sydanix.v2.app.ui.BaseActivity
import retrofit2.HttpException
import java.math.BigDecimal

/**
 * 下单页：商品信息 + 数量 + 优惠券 + 交付方式 + 支付方式 + 价格汇总
 * 接收参数：product_public_id, product_name, product_price_cents, product_cover_url,
 *          is_exchange, exchange_cash_cents, exchange_voucher_count, support_delivery
 */
class CheckoutActivity : BaseActivity() {

    private lateinit var binding: ActivityCheckoutBinding

    // 商品参数
    private var productPublicId = ""
    /**
     * Stays null unless a positive "sku_id" extra arrives, and is passed unchanged into the order
     * item.
     */
    private var skuId: Long? = null
    private var skuDesc: String? = null

    private var productName = ""
    /**
     * When isExchangeProduct is true, exchangeCashCents replaces this as the unit price in
     * setupProductInfo, setupCouponsUI and updateSummary.
     */
    private var productPriceCents = 0L
    private var productCoverUrl: String? = null
    private var isExchangeProduct = false
    private var exchangeCashCents = 0L
    private var exchangeVoucherCount = 0
    private var supportDelivery = false
    private var orderSource = "LIVE_ROOM"
    /**
     * Null when the "live_room_id" extra is missing, zero or negative.
     */
    private var liveRoomId: Long? = null

    // 状态
    private var quantity = 1
    /**
     * selectedCouponId and couponDeductCents are always written together, by the reset in
     * setupCouponsUI or by the coupon group listener; doSubmit reads only the id and updateSummary
     * reads only the amount.
     */
    private var selectedCouponId: Long? = null
    private var couponDeductCents = 0L
    /**
     * Changed only by the rgPayMethod listener, where any checked id other than rbAlipay maps back
     * to WECHAT.
     */
    private var selectedPayType = "WECHAT"  // WECHAT / ALIPAY
    /**
     * Stays empty until the coupon request succeeds, so a failed request leaves the "no coupons"
     * text in place.
     */
    private var coupons: List<UserCoupon> = emptyList()
    /** 支付SDK返回时App未处于RESUMED，延迟跳转支付结果 */
    private var pendingPayResultOrderId: Long? = null

    /**
     * The pending id is cleared before navigating, so a later resume cannot open the result page a
     * second time.
     */
    override fun onResume() {
        super.onResume()
        pendingPayResultOrderId?.let {
            pendingPayResultOrderId = null
            PaymentResultActivity.start(this, it)
            finish()
        }
    }

    /**
     * Navigates at once only when the lifecycle is at least RESUMED; otherwise it stores the id
     * and onResume performs the same start-and-finish.
     */
    private fun goPayResult(orderId: Long) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            PaymentResultActivity.start(this, orderId)
            finish()
        } else {
            pendingPayResultOrderId = orderId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 读取参数
        productPublicId = intent.getStringExtra("product_public_id") ?: run { finish(); return }
        // Reached only when product_public_id was present; without it the elvis above finishes and
        // returns before any view or listener is set up.
        productName = intent.getStringExtra("product_name") ?: ""
        // A missing price extra defaults to 0 and is shown as ¥0.
        productPriceCents = intent.getLongExtra("product_price_cents", 0)
        productCoverUrl = intent.getStringExtra("product_cover_url")
        isExchangeProduct = intent.getBooleanExtra("is_exchange", false)
        exchangeCashCents = intent.getLongExtra("exchange_cash_cents", 0)
        exchangeVoucherCount = intent.getIntExtra("exchange_voucher_count", 0)
        supportDelivery = intent.getBooleanExtra("support_delivery", false)
        orderSource = intent.getStringExtra("order_source") ?: "LIVE_ROOM"
        val roomIdParam = intent.getLongExtra("live_room_id", 0)
        // 0 is the "absent" marker here: an extra of 0 or less becomes null, so no room id is sent
        // with the order.
        liveRoomId = if (roomIdParam > 0) roomIdParam else null
        val skuIdParam = intent.getLongExtra("sku_id", 0)
        // The same rule as the room id: skuId keeps its null default unless the extra is above 0.
        if (skuIdParam > 0) skuId = skuIdParam
        skuDesc = intent.getStringExtra("sku_desc")

        // setupProductInfo must run before loadCouponsAndWallet, because the voucher-balance step
        // appends to the price text that setupProductInfo writes.
        setupProductInfo()
        setupQuantitySelector()
        loadCouponsAndWallet()

        binding.btnConfirmPay.setOnClickListener { submitOrder() }

        // 隐藏红包抵扣
        binding.cbUseRedPacket.visibility = View.GONE
        // The parent row is hidden as well; the safe cast skips it if the parent is not a View.
        binding.cbUseRedPacket.parent.let { (it as? View)?.visibility = View.GONE }

        binding.rgPayMethod.setOnCheckedChangeListener { _, checkedId ->
            selectedPayType = if (checkedId == R.id.rbAlipay) "ALIPAY" else "WECHAT"
        }
    }

    /** 数量选择器 */
    private fun setupQuantitySelector() {
        binding.tvQuantity.text = quantity.toString()
        binding.btnQtyMinus.setOnClickListener {
            // Quantity is kept within 1..99; taps beyond either end do nothing.
            if (quantity > 1) {
                quantity--
                binding.tvQuantity.text = quantity.toString()
                // Coupon eligibility depends on unit price × quantity, so the list is rebuilt,
                // which also drops any coupon already chosen. Example: a 3000-cent item and a
                // 5000-cent threshold is disabled at quantity 1 and enabled at quantity 2 (6000
                // cents).
                setupCouponsUI()
                updateSummary()
            }
        }
        binding.btnQtyPlus.setOnClickListener {
            if (quantity < 99) {
                quantity++
                binding.tvQuantity.text = quantity.toString()
                setupCouponsUI()
                updateSummary()
            }
        }
    }

    private fun setupProductInfo() {
        binding.tvProductName.text = productName
        val priceCents = if (isExchangeProduct) exchangeCashCents else productPriceCents
        // The voucher count is shown only for exchange products with at least one voucher; the
        // cash part then comes from exchangeCashCents.
        if (isExchangeProduct && exchangeVoucherCount > 0) {
            binding.tvProductPrice.text = "${fmtPrice(exchangeCashCents)} + ${exchangeVoucherCount}张通用券"
        } else {
            binding.tvProductPrice.text = fmtPrice(priceCents)
        }

        // 封面
        productCoverUrl?.let { url ->
            val finalUrl = ServerConfig.resolveMediaUrl(url) ?: url
            // finalUrl above falls back to the raw cover url when resolveMediaUrl yields null.
            val cover = binding.ivProductCover
            val loader = Coil.imageLoader(cover.context)
            val request = ImageRequest.Builder(cover.context)
                .data(finalUrl)
                .target(cover)
                .crossfade(true)
                .build()
            // Coil loads asynchronously into the ImageView target, with a crossfade.
            loader.enqueue(request)
        }

        // 交付方式：到店自提（默认）+ 快递到家
        if (supportDelivery) {
            binding.deliveryContainer.visibility = View.VISIBLE
            // The group is added as the container's first child, which is where submitOrder later
            // looks it up with getChildAt(0).
            val rg = RadioGroup(this)
            val rbPickup = RadioButton(this).apply {
                text = "到店自提"; isChecked = true
                setTextColor(getColor(R.color.jc_ink_text))
                // The tag string is the deliveryType value that submitOrder sends; rbPickup starts
                // checked, so pickup is the default.
                tag = "PICKUP"
            }
            val rbDelivery = RadioButton(this).apply {
                text = "快递到家"
                setTextColor(getColor(R.color.jc_ink_text))
                tag = "DELIVERY"
            }
            rg.addView(rbPickup)
            rg.addView(rbDelivery)
            binding.deliveryContainer.addView(rg)
        }
    }

    private fun loadCouponsAndWallet() {
        // Every UI change inside this block is posted with runOnUiThread.
        launchApi {
            // 加载可用优惠券（直接取列表+本地过滤）
            try {
                // Only coupons with status "UNUSED" are requested, and the list is replaced only
                // on a successful result.
                val cRes = ApiClient.marketing.myCoupons("UNUSED")
                if (cRes.isSuccess) {
                    coupons = cRes.data?.content ?: emptyList()
                }
            } catch (_: Exception) {}
            try { ApiClient.marketing.getWallet().isSuccess }
            catch (_: Exception) {}

            // 通用券商品：加载通用券余额，提示用户将扣除通用券
            if (isExchangeProduct && exchangeVoucherCount > 0) {
                try {
                    val res = ApiClient.marketing.getVoucherBalance()
                    if (res.isSuccess && res.data != null) {
                        val balance = res.data!!.balance
                        runOnUiThread {
                            // The balance is appended to whatever price text is already shown, so
                            // it depends on setupProductInfo having written that text first.
                            binding.tvProductPrice.text = "${binding.tvProductPrice.text}\n(当前通用券余额: ${balance}张)"
                        }
                    }
                } catch (_: Exception) {}
            }

            // Reached whatever the requests above returned, so the coupon area and the summary are
            // always drawn at least once.
            runOnUiThread {
                setupCouponsUI()
                updateSummary()
            }
        }
    }

    private fun setupCouponsUI() {
        // 重建列表后默认选中"不使用优惠券"，选择状态随之清空
        selectedCouponId = null
        couponDeductCents = 0
        // The container is cleared because this method runs again on every quantity change.
        binding.couponContainer.removeAllViews()
        val rawPriceCents = if (isExchangeProduct) exchangeCashCents else productPriceCents
        val priceCents = rawPriceCents * quantity
        // With no coupons, only a text line is shown and no RadioGroup exists, so the selection
        // stays cleared.
        if (coupons.isEmpty()) {
            val tv = TextView(this).apply {
                text = "暂无可用优惠券"
                setTextColor(Color.parseColor("#8C8A82"))
                textSize = 14f
            }
            binding.couponContainer.addView(tv)
            return
        }
        val rg = RadioGroup(this).apply { orientation = LinearLayout.VERTICAL }
        // "不使用优惠券" 选项
        val rbNone = RadioButton(this).apply {
            // Generated ids let the group listener find the checked button with
            // findViewById(checkedId).
            id = View.generateViewId()
            text = "不使用优惠券"
            isChecked = true
            setTextColor(getColor(R.color.jc_ink_text))
            textSize = 14f
        }
        rg.addView(rbNone)

        for (coupon in coupons) {
            // discountValue is in yuan; × 100 gives cents, and toLong drops any fraction (12.345 →
            // 1234). A null value counts as 0.
            val discountCents = (coupon.discountValue ?: BigDecimal.ZERO)
                .multiply(BigDecimal(100)).toLong()
            val thresholdCents = (coupon.minOrderAmount ?: BigDecimal.ZERO)
                .multiply(BigDecimal(100)).toLong()
            // The threshold is compared with the total before any discount, and equality counts as
            // usable: 5000 ≥ 5000 passes.
            val canUse = priceCents >= thresholdCents

            val rb = RadioButton(this).apply {
                id = View.generateViewId()
                text = "${coupon.couponName ?: "优惠券"} 减${fmtPrice(discountCents)}" +
                       if (thresholdCents > 0) " (满${fmtPrice(thresholdCents)}可用)" else ""
                // A disabled button cannot be checked, so a coupon under its threshold can never
                // become selected.
                isEnabled = canUse
                setTextColor(if (canUse) getColor(R.color.jc_ink_text) else Color.parseColor("#8C8A82"))
                textSize = 14f
                // The coupon object travels in the tag; rbNone has no tag, so selecting it clears
                // the selection in the listener.
                tag = coupon
            }
            rg.addView(rb)
        }

        // The deduction is recomputed from the tagged coupon in the same way as discountCents
        // above, and the summary is then redrawn.
        rg.setOnCheckedChangeListener { radioGroup, checkedId ->
            val selected = radioGroup.findViewById<RadioButton>(checkedId)
            val taggedCoupon = selected?.tag as? UserCoupon
            if (taggedCoupon != null) {
                selectedCouponId = taggedCoupon.id
                couponDeductCents = (taggedCoupon.discountValue ?: BigDecimal.ZERO)
                    .multiply(BigDecimal(100)).toLong()
            } else {
                selectedCouponId = null
                couponDeductCents = 0
            }
            updateSummary()
        }
        binding.couponContainer.addView(rg)
    }

    /**
     * Rebuilds every summary row from the current fields, so it can be called any number of times
     * without leaving duplicate rows.
     */
    private fun updateSummary() {
        binding.summaryContainer.removeAllViews()
        val unitPriceCents = if (isExchangeProduct) exchangeCashCents else productPriceCents
        val totalPriceCents = unitPriceCents * quantity
        // 商品单价
        addSummaryRow("商品单价", fmtPrice(unitPriceCents), getColor(R.color.jc_ink_text))
        // 数量 & 小计
        if (quantity > 1) {
            // The quantity and subtotal rows appear only when quantity is above 1.
            addSummaryRow("数量", "× $quantity", getColor(R.color.jc_ink_text))
            addSummaryRow("小计", fmtPrice(totalPriceCents), getColor(R.color.jc_ink_text))
        }
        // 通用券抵扣
        if (isExchangeProduct && exchangeVoucherCount > 0) {
            // Vouchers scale with quantity: 2 vouchers at quantity 3 shows -6.
            addSummaryRow("通用券兑换", "-${exchangeVoucherCount * quantity}张通用券", Color.parseColor("#7B1FA2"))
        }
        // 优惠券
        if (couponDeductCents > 0) {
            addSummaryRow("优惠券", "-${fmtPrice(couponDeductCents)}", Color.parseColor("#5A8A5C"))
        }
        // 最终价格
        val finalCents = maxOf(totalPriceCents - couponDeductCents, 0)
        // The total above is floored at zero: a 3000-cent total with a 5000-cent coupon shows ¥0,
        // not a negative price.
        binding.tvFinalPay.text = fmtPrice(finalCents)
    }

    /**
     * The label gets weight 1 with zero width, so it takes the spare space and pushes the value to
     * the row's end.
     */
    private fun addSummaryRow(label: String, value: String, valueColor: Int) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 4, 0, 4)
        }
        val tvLabel = TextView(this).apply {
            text = label
            textSize = 14f
            setTextColor(Color.parseColor("#5C5A55"))
            layoutParams = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }
        val tvValue = TextView(this).apply {
            text = value
            textSize = 14f
            setTextColor(valueColor)
            gravity = Gravity.END
        }
        row.addView(tvLabel)
        row.addView(tvValue)
        binding.summaryContainer.addView(row)
    }

    private fun submitOrder() {
        // The button is disabled first to block repeated taps; every failure path below turns it
        // back on.
        binding.btnConfirmPay.isEnabled = false
        binding.btnConfirmPay.text = "支付中..."

        // 获取交付方式
        val rg = binding.deliveryContainer.getChildAt(0) as? RadioGroup
        // The group exists only when supportDelivery was set; otherwise, or if nothing is checked
        // or the tag is not a String, the type falls back to PICKUP.
        val deliveryType = rg?.let {
            val checked = it.findViewById<RadioButton>(it.checkedRadioButtonId)
            checked?.tag as? String ?: "PICKUP"
        } ?: "PICKUP"

        if (deliveryType == "DELIVERY") {
            // 快递到家：先加载默认地址
            loadAddressAndSubmit()
        } else {
            // 到店自提：直接提交
            doSubmit("PICKUP", null, null, null)
        }
    }

    /**
     * A failed or empty address request is treated as having no address and shows the add-address
     * toast. The default address is preferred, and the first one is used otherwise.
     */
    private fun loadAddressAndSubmit() {
        launchApi {
            try {
                val addresses = try {
                    val addrRes = ApiClient.address.list()
                    if (addrRes.isSuccess && addrRes.data != null) addrRes.data!! else emptyList()
                } catch (_: Exception) { emptyList() }
                val defaultAddr = addresses.firstOrNull { it.isDefault } ?: addresses.firstOrNull()

                if (defaultAddr == null) {
                    runOnUiThread {
                        binding.btnConfirmPay.isEnabled = true
                        binding.btnConfirmPay.text = "确认支付"
                        toast("请先在个人中心添加收货地址")
                    }
                    return@launchApi
                }

                // The chosen address's receiver name, phone and full address fill the delivery
                // fields of the order request.
                doSubmit("DELIVERY", defaultAddr.receiverName, defaultAddr.phone, defaultAddr.getFullAddress())
            } catch (e: Exception) {
                runOnUiThread {
                    binding.btnConfirmPay.isEnabled = true
                    binding.btnConfirmPay.text = "确认支付"
                    toast("获取地址失败: ${e.message}")
                }
            }
        }
    }

    private fun doSubmit(deliveryType: String, name: String?, phone: String?, address: String?) {
        launchApi {
            try {
                val storeId = TokenStore.storeId ?: 1L
                // The order always holds a single item carrying the current quantity and the
                // optional skuId.
                val items = listOf(OrderItemReq(productPublicId, quantity, skuId))
                // useRedPacket is always false, matching the red-packet checkbox hidden in
                // onCreate.
                val orderReq = OrderCreateRequest(
                    storeId = storeId,
                    items = items,
                    userCouponId = selectedCouponId,
                    useRedPacket = false,
                    useVouchers = isExchangeProduct,
                    deliveryType = deliveryType,
                    receiverName = name,
                    receiverPhone = phone,
                    receiverAddress = address,
                    orderSource = orderSource,
                    liveRoomId = liveRoomId
                )

                val orderRes = ApiClient.order.createOrder(orderReq)
                // A failed result or a missing body restores the button and shows the server
                // message or a default message.
                if (!orderRes.isSuccess || orderRes.data == null) {
                    runOnUiThread {
                        toast(orderRes.message ?: "下单失败")
                        resetButton()
                    }
                    return@launchApi
                }

                val createdOrder = orderRes.data!!

                // 非待支付状态：提示下单成功后关闭
                if (createdOrder.status != "PENDING_PAY") {
                    // Any status other than PENDING_PAY skips the payment step: the screen shows a
                    // toast and closes.
                    runOnUiThread {
                        toast("下单成功")
                        finish()
                    }
                    return@launchApi
                }

                // 调用支付接口
                val payReq = PayRequest(payType = selectedPayType, platform = "APP")
                // The pay request sends the method chosen in the radio group, with platform "APP".
                val payRes = ApiClient.order.payOrder(createdOrder.id, payReq)

                if (payRes.isSuccess && payRes.data != null) {
                    val paymentOrder = payRes.data!!
                    // The external payment path is used only when the status is PAYING and either
                    // prepayParams or a non-blank payUrl is present; a result already SUCCESS or
                    // PAID falls through to the synchronous success message, and any other fails.
                    if (paymentOrder.status == "PAYING" && (paymentOrder.prepayParams != null || !paymentOrder.payUrl.isNullOrBlank())) {
                        runOnUiThread {
                            toast("正在跳转支付...")
                            PayHelper.handleAsyncPay(
                                activity = this@CheckoutActivity,
                                orderId = createdOrder.id,
                                payResult = paymentOrder,
                                onSuccess = { goPayResult(createdOrder.id) },
                                onFail = { msg ->
                                    if (msg.contains("超时")) {
                                        // Failure messages containing "超时" (timeout) still open
                                        // the result page instead of restoring the button.
                                        goPayResult(createdOrder.id)
                                    } else {
                                        toast(msg)
                                        resetButton()
                                    }
                                }
                            )
                        }
                        // Returns so the synchronous success toast below is not shown while the
                        // external payment is still running.
                        return@launchApi
                    }
                    if (!paymentOrder.isPaid) {
                        runOnUiThread {
                            toast("支付失败")
                            resetButton()
                        }
                        return@launchApi
                    }
                    // 同步支付成功
                    val msg = if (isExchangeProduct) "兑换成功！已扣除${exchangeVoucherCount * quantity}张通用券"
                              else "支付成功！实付 ${createdOrder.payYuan()} 元"
                    // The success message differs for exchange products, which report the vouchers
                    // spent instead of the amount paid.
                    runOnUiThread {
                        toast(msg)
                        finish()
                    }
                } else {
                    runOnUiThread {
                        toast(payRes.message ?: "支付失败")
                        resetButton()
                    }
                }
            } catch (e: HttpException) {
                // HttpException must be caught before the generic Exception, which would otherwise
                // take it and lose the server's message.
                val errMsg = parseHttpError(e)
                runOnUiThread {
                    toast(errMsg)
                    resetButton()
                }
            } catch (e: Exception) {
                runOnUiThread {
                    toast(e.message ?: "下单失败")
                    resetButton()
                }
            }
        }
    }

    /**
     * 解析 HTTP 错误响应中的业务错误消息
     * Retrofit 对非 2xx 响应抛 HttpException，但响应体里有实际错误消息需要手动提取
     */
    private fun parseHttpError(e: HttpException): String {
        return try {
            // The error body is read once into a string before it is parsed.
            val errorBody = e.response()?.errorBody()?.string()
            if (!errorBody.isNullOrBlank()) {
                // Malformed JSON throws and lands in the catch below, so every failure still
                // yields a message with the HTTP code.
                val errResult = Gson().fromJson(errorBody, ApiResult::class.java)
                errResult?.message?.takeIf { it.isNotBlank() } ?: "下单失败(${e.code()})"
            } else "下单失败(${e.code()})"
        } catch (_: Exception) {
            "下单失败(${e.code()})"
        }
    }

    /**
     * Restores the button text and the enabled state that submitOrder changed.
     */
    private fun resetButton() {
        binding.btnConfirmPay.isEnabled = true
        binding.btnConfirmPay.text = "确认支付"
    }

    private fun fmtPrice(cents: Long): String {
        // Whole amounts drop their decimals: 1200 cents → "¥12", while 1250 cents → "¥12.50".
        val yuan = cents / 100.0
        return if (yuan == yuan.toLong().toDouble()) "\u00A5${yuan.toLong()}" else "\u00A5${"%.2f".format(yuan)}"
    }
}
