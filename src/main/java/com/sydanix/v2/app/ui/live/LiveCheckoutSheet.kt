/*
 * Runs a bottom-sheet checkout for one product inside a live room. show resets the edit state,
 * inflates and wires the sheet, then loadData fetches the product, its SKUs and the user's unused
 * non-physical coupons before bindUi fills the views. Quantity, SKU and coupon choices change
 * shared fields, and refreshPriceAndButton reads those fields again to recompute the unit price,
 * coupon line and payable total. submitOrder builds an order from the same fields and creates it.
 * When payment is still pending it requests a WeChat APP payment and hands the result to
 * PayHelper; all view changes are posted with runOnUiThread.
 */
package com.sydanix.v2.app.ui.live

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.PayHelper
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.OrderCreateRequest
import com.sydanix.v2.app.data.model.OrderItemReq
import com.sydanix.v2.app.data.model.PayRequest
import com.sydanix.v2.app.data.model.ProductSku
import com.sydanix.v2.app.data.model.UserCoupon
import java.math.BigDecimal
import retrofit2.HttpException

/**
 * Holds no views until show runs, because every lateinit view field is assigned there; calling any
 * other method first would throw UninitializedPropertyAccessException.
 */
class LiveCheckoutSheet(
    private val activity: LiveRoomActivity
) {
    /**
     * Kept so that load failures, finished orders and payment callbacks can close the sheet; each
     * call to show replaces it with a new dialog.
     */
    private var dialog: BottomSheetDialog? = null

    private lateinit var loading: ProgressBar
    private lateinit var body: ScrollView

    private lateinit var ivCover: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvSpec: TextView
    private lateinit var tvQty: TextView
    private lateinit var layoutSkus: LinearLayout
    private lateinit var chipSkus: ChipGroup
    private lateinit var tvCoupon: TextView
    private lateinit var layoutDelivery: LinearLayout
    private lateinit var rbPickup: RadioButton
    private lateinit var rbDelivery: RadioButton
    private lateinit var btnPay: TextView

    // 入参（由 show 写入）
    private var productPublicId: String = ""
    /**
     * A value of zero or less is sent as a null liveRoomId when the order is created.
     */
    private var liveRoomId: Long = 0L

    // 商品数据
    private var productName: String = ""
    private var coverUrl: String? = null
    /**
     * Derived from the decimal price times 100 and truncated by toLong, so a price of 19.99
     * becomes 1999.
     */
    private var priceCents: Long = 0L
    private var skuList: List<ProductSku> = emptyList()
    private var supportDelivery: Boolean = false
    /**
     * True only when exchange is enabled, a cash part exists and at least one voucher is required;
     * it switches unit pricing to exchangeCashCents and is sent on the order.
     */
    private var isExchange: Boolean = false
    private var exchangeCashCents: Long = 0L
    private var exchangeVoucherCount: Int = 0

    // 编辑态
    private var qty: Int = 1
    private var selectedSku: ProductSku? = null
    private var coupons: List<UserCoupon> = emptyList()
    /**
     * 0 means no coupon; a value n of 1 or more points at coupons[n - 1], matching the picker list
     * whose first row is the no-coupon entry.
     */
    private var selectedCouponIdx: Int = 0
    /**
     * Set while an order is in flight; it blocks repeat pay taps and switches the button to its
     * busy text and alpha, and every failure path clears it again.
     */
    private var submitting: Boolean = false

    /**
     * Resets the per-product edit state before building views, so a sheet reopened for another
     * product starts at quantity 1 with no SKU or coupon carried over.
     */
    fun show(publicId: String, roomId: Long) {
        this.productPublicId = publicId
        this.liveRoomId = roomId
        this.qty = 1
        this.selectedSku = null
        this.skuList = emptyList()
        this.coupons = emptyList()
        this.selectedCouponIdx = 0
        this.submitting = false

        val view = activity.layoutInflater.inflate(R.layout.bottom_sheet_live_checkout, null)
        val bs = BottomSheetDialog(activity)
        bs.setContentView(view)
        (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        this.dialog = bs

        loading = view.findViewById(R.id.chkLoading)
        body = view.findViewById(R.id.chkBody)
        ivCover = view.findViewById(R.id.ivChkCover)
        tvName = view.findViewById(R.id.tvChkName)
        tvPrice = view.findViewById(R.id.tvChkPrice)
        tvSpec = view.findViewById(R.id.tvChkSpec)
        tvQty = view.findViewById(R.id.tvChkQty)
        layoutSkus = view.findViewById(R.id.layoutChkSkus)
        chipSkus = view.findViewById(R.id.chipChkSkus)
        tvCoupon = view.findViewById(R.id.tvChkCoupon)
        layoutDelivery = view.findViewById(R.id.layoutChkDelivery)
        rbPickup = view.findViewById(R.id.rbChkPickup)
        rbDelivery = view.findViewById(R.id.rbChkDelivery)
        btnPay = view.findViewById(R.id.btnChkPay)

        view.findViewById<TextView>(R.id.btnChkMinus).setOnClickListener {
            // The two buttons keep quantity within 1..99; the chosen coupon is kept but rechecked
            // against its minimum order amount.
            if (qty > 1) { qty--; onQtyOrCouponChanged(resetCoupon = false) }
        }
        view.findViewById<TextView>(R.id.btnChkPlus).setOnClickListener {
            if (qty < 99) { qty++; onQtyOrCouponChanged(resetCoupon = false) }
        }
        view.findViewById<View>(R.id.rowChkCoupon).setOnClickListener { showCouponPicker() }
        btnPay.setOnClickListener { submitOrder() }

        bs.show()
        // Runs after the dialog is shown, so the spinner is visible while data loads.
        loadData()
    }

    /**
     * A failed or empty product response, or any thrown exception, toasts and closes the sheet.
     * The SKU and coupon calls fall back to empty lists, so the sheet still opens when only those
     * calls fail.
     */
    private fun loadData() {
        loading.visibility = View.VISIBLE
        body.visibility = View.GONE
        activity.launchApiPublic {
            try {
                val res = ApiClient.product.getProduct(productPublicId)
                val p = res.data
                if (!res.isSuccess || p == null) {
                    activity.runOnUiThread {
                        activity.toastPublic("商品加载失败")
                        dialog?.dismiss()
                    }
                    return@launchApiPublic
                }
                // Prefers the id returned by the server, which submitOrder later sends as the
                // item's product id.
                productPublicId = p.publicId ?: productPublicId
                productName = p.name ?: "商品"
                coverUrl = p.coverImage
                priceCents = p.price?.multiply(BigDecimal(100))?.toLong() ?: 0L
                isExchange = p.exchangeEnabled && p.exchangeCashCents != null &&
                    (p.exchangeVoucherCount ?: 0) > 0
                exchangeCashCents = p.exchangeCashCents ?: 0L
                exchangeVoucherCount = p.exchangeVoucherCount ?: 0
                supportDelivery = p.supportDelivery

                // SKU 单独拉
                skuList = try {
                    // SKUs are requested by masterPublicId when it is present, and otherwise by
                    // the product id.
                    val sr = ApiClient.product.getProductSkus(p.masterPublicId ?: productPublicId)
                    if (sr.isSuccess) sr.data ?: emptyList() else emptyList()
                } catch (_: Exception) { emptyList() }
                // A single SKU is selected without touching chips, since bindUi shows no chip row
                // for one SKU and the pay button then needs no choice.
                if (skuList.size == 1) selectSku(skuList[0], refresh = false)

                // 优惠券：拉未使用的券，过滤掉实物券
                coupons = try {
                    // Only unused coupons are fetched, and those of type PHYSICAL are dropped, so
                    // the picker offers price deductions only.
                    val cr = ApiClient.marketing.myCoupons("UNUSED")
                    if (cr.isSuccess) (cr.data?.content ?: emptyList())
                        .filter { it.type != "PHYSICAL" } else emptyList()
                } catch (_: Exception) { emptyList() }

                // Every field is assigned before this post, so bindUi renders a complete product
                // state.
                activity.runOnUiThread { bindUi() }
            } catch (e: Exception) {
                activity.runOnUiThread {
                    activity.toastPublic("商品加载失败")
                    dialog?.dismiss()
                }
            }
        }
    }

    private fun bindUi() {
        loading.visibility = View.GONE
        body.visibility = View.VISIBLE

        // 高度上限 = 屏幕 55%，内容超出时才限定高度
        val maxH = (activity.resources.displayMetrics.heightPixels * 0.55f).toInt()
        body.post {
            if (body.height > maxH) {
                // The cast requires the ScrollView's parent to be a LinearLayout.
                val lp = body.layoutParams as LinearLayout.LayoutParams
                lp.height = maxH
                body.layoutParams = lp
                body.requestLayout()
            }
        }

        tvName.text = productName
        // A relative cover path is resolved through ServerConfig; if that yields null, the raw url
        // is loaded instead.
        coverUrl?.let { url ->
            Coil.imageLoader(ivCover.context).enqueue(
                ImageRequest.Builder(ivCover.context)
                    .data(ServerConfig.resolveMediaUrl(url) ?: url)
                    .target(ivCover)
                    .crossfade(true)
                    .build()
            )
        }

        layoutDelivery.visibility = if (supportDelivery) View.VISIBLE else View.GONE

        // Chips are built only for two or more SKUs. Each chip's tag holds its SKU id, which
        // selectSku compares to style the selected chip.
        if (skuList.size > 1) {
            layoutSkus.visibility = View.VISIBLE
            chipSkus.removeAllViews()
            val dp = activity.resources.displayMetrics.density
            skuList.forEach { sku ->
                val tv = TextView(activity)
                // The label falls back from specDesc to the parsed specList, then to a generic
                // text.
                tv.text = sku.specDesc?.takeIf { it.isNotBlank() } ?: parseSpecList(sku.specList) ?: "规格"
                tv.textSize = 13f
                tv.setTextColor(0xFF666666.toInt())
                tv.background = activity.getDrawable(R.drawable.bg_chk_sku_chip)
                val px = (16 * dp).toInt(); val py = (8 * dp).toInt()
                tv.setPadding(px, py, px, py)
                tv.tag = sku.id
                tv.setOnClickListener { selectSku(sku, refresh = true) }
                chipSkus.addView(tv)
            }
        } else {
            layoutSkus.visibility = View.GONE
        }
        refreshPriceAndButton()
    }

    /**
     * Switching SKU always clears the coupon, because the subtotal and therefore each coupon's
     * threshold check can change. refresh=false is used during loading, before any chips exist.
     */
    private fun selectSku(sku: ProductSku, refresh: Boolean) {
        selectedSku = sku
        // 切规格后重置为不使用优惠券
        selectedCouponIdx = 0
        if (!refresh) return
        for (i in 0 until chipSkus.childCount) {
            val tv = chipSkus.getChildAt(i) as TextView
            val selected = (tv.tag as? Long) == sku.id
            tv.isSelected = selected
            tv.setTextColor(if (selected) 0xFFD35B45.toInt() else 0xFF666666.toInt())
            tv.paint.isFakeBoldText = selected
        }
        refreshPriceAndButton()
    }

    /**
     * Reads a JSON array of objects and takes each "value", or "name" when "value" is absent,
     * dropping blanks. For example, [{"value":"Red"},{"value":"L"}] gives "Red / L", and an array
     * with no usable entries gives null.
     */
    private fun parseSpecList(specList: String?): String? {
        if (specList.isNullOrBlank()) return null
        return try {
            val arr = JsonParser().parse(specList).asJsonArray
            arr.map { it.asJsonObject.get("value")?.asString ?: it.asJsonObject.get("name")?.asString ?: "" }
                .filter { it.isNotBlank() }.joinToString(" / ").ifBlank { null }
        } catch (_: Exception) {
            // Text that does not parse is shown as it is, unless it starts with "[" (a broken
            // array), which gives null.
            if (specList.startsWith("[")) null else specList
        }
    }

    /**
     * A SKU price above zero wins; otherwise the exchange cash price applies in exchange mode, and
     * the product price applies in all other cases.
     */
    private fun unitPriceCents(): Long =
        selectedSku?.takeIf { it.priceCents > 0 }?.priceCents
            ?: if (isExchange) exchangeCashCents else priceCents

    /**
     * Example: 1250 cents at qty 3 gives 3750.
     */
    private fun subtotalCents(): Long = unitPriceCents() * qty

    /**
     * An index out of the 1..coupons.size range counts as no coupon. A discountValue of 5.00
     * deducts 500 cents.
     */
    private fun couponDeductCents(): Long {
        if (selectedCouponIdx <= 0 || selectedCouponIdx > coupons.size) return 0L
        val c = coupons[selectedCouponIdx - 1]
        return c.discountValue?.multiply(BigDecimal(100))?.toLong() ?: 0L
    }

    private fun couponMinCents(c: UserCoupon): Long =
        c.minOrderAmount?.multiply(BigDecimal(100))?.toLong() ?: 0L

    /**
     * Clamped at zero: a 300-cent subtotal with a 500-cent coupon pays 0, not -200.
     */
    private fun finalPayCents(): Long {
        val v = subtotalCents() - couponDeductCents()
        return if (v < 0) 0 else v
    }

    /**
     * Whole yuan amounts drop the decimals: 1200 prints ¥12, while 1250 prints ¥12.50.
     */
    private fun fmtP(cents: Long): String {
        val v = cents / 100.0
        return if (v == v.toLong().toDouble()) "¥${v.toLong()}" else "¥%.2f".format(v)
    }

    /**
     * Drops the coupon when the new subtotal falls below its minimum. Example: lowering qty from 2
     * to 1 at 1500 cents leaves 1500, under a 2000-cent minimum, so the selection resets to none.
     */
    private fun onQtyOrCouponChanged(resetCoupon: Boolean) {
        if (resetCoupon) selectedCouponIdx = 0
        if (selectedCouponIdx > 0) {
            val c = coupons[selectedCouponIdx - 1]
            if (subtotalCents() < couponMinCents(c)) selectedCouponIdx = 0
        }
        refreshPriceAndButton()
    }

    private fun refreshPriceAndButton() {
        tvQty.text = qty.toString()

        // In exchange mode the price line shows the cash part plus the voucher count per unit, not
        // the SKU price.
        if (isExchange && exchangeVoucherCount > 0) {
            tvPrice.text = fmtP(exchangeCashCents) + " + ${exchangeVoucherCount}张通用券"
        } else {
            tvPrice.text = fmtP(unitPriceCents())
        }

        val specText = selectedSku?.let {
            it.specDesc?.takeIf { s -> s.isNotBlank() } ?: parseSpecList(it.specList)
        }
        if (!specText.isNullOrBlank()) {
            tvSpec.text = "已选：$specText"; tvSpec.visibility = View.VISIBLE
        } else {
            tvSpec.visibility = View.GONE
        }

        // Uses the same index range check as couponDeductCents, so an out-of-range index reads as
        // no coupon.
        tvCoupon.text = if (selectedCouponIdx <= 0 || selectedCouponIdx > coupons.size) "不使用优惠券"
        else "${coupons[selectedCouponIdx - 1].couponName ?: "优惠券"} -${fmtP(couponDeductCents())}"

        btnPay.text = if (submitting) "支付中..." else "立即支付 ${fmtP(finalPayCents())}"
        // Half alpha signals busy or a required SKU not yet chosen; the button stays clickable,
        // and submitOrder enforces both rules.
        btnPay.alpha = if (submitting || (skuList.size > 1 && selectedSku == null)) 0.5f else 1f
    }

    /**
     * Row 0 is the no-coupon entry, so row positions map straight onto selectedCouponIdx. Coupons
     * below their threshold are still listed but marked, using the subtotal at the moment the
     * picker opens.
     */
    private fun showCouponPicker() {
        val list = mutableListOf("不使用优惠券")
        coupons.forEach { c ->
            val deductCents = c.discountValue?.multiply(BigDecimal(100))?.toLong() ?: 0L
            val minAmt = couponMinCents(c)
            val label = buildString {
                append(c.couponName ?: "优惠券")
                append(" -").append(fmtP(deductCents))
                if (minAmt > 0) append(" (满${fmtP(minAmt)})")
                if (subtotalCents() < minAmt) append("【未达门槛】")
            }
            list.add(label)
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle("选择优惠券")
            .setSingleChoiceItems(list.toTypedArray(), selectedCouponIdx) { d, w ->
                if (w > 0) {
                    // Choosing a coupon under its threshold toasts and returns without dismissing,
                    // so the previous selection stays in place.
                    val c = coupons[w - 1]
                    if (subtotalCents() < couponMinCents(c)) {
                        activity.toastPublic("未达到该券使用门槛")
                        return@setSingleChoiceItems
                    }
                }
                selectedCouponIdx = w
                refreshPriceAndButton()
                d.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun submitOrder() {
        // Ignores taps while an order is in flight, and requires a SKU choice when more than one
        // SKU exists.
        if (submitting) return
        if (skuList.size > 1 && selectedSku == null) {
            activity.toastPublic("请先选择规格"); return
        }
        // Set before the request starts, so a second tap during the network calls returns at once.
        submitting = true
        refreshPriceAndButton()

        activity.launchApiPublic {
            try {
                // Delivery is sent only when the product supports it and the delivery radio is
                // checked; every other case becomes PICKUP.
                val deliveryType = if (!supportDelivery) "PICKUP"
                    else if (rbDelivery.isChecked) "DELIVERY" else "PICKUP"

                // 配送：取默认地址，没有默认地址时取第一个
                var addrName: String? = null
                var addrPhone: String? = null
                var addrFull: String? = null
                if (deliveryType == "DELIVERY") {
                    val list = try {
                        val r = ApiClient.address.list()
                        if (r.isSuccess) r.data ?: emptyList() else emptyList()
                    } catch (_: Exception) { emptyList() }
                    // Uses the default address, or else the first one. An empty or failed address
                    // list stops the order before anything is created.
                    val chosen = list.firstOrNull { it.isDefault } ?: list.firstOrNull()
                    if (chosen == null) {
                        activity.runOnUiThread {
                            activity.toastPublic("请先添加收货地址")
                            submitting = false; refreshPriceAndButton()
                        }
                        return@launchApiPublic
                    }
                    addrName = chosen.receiverName
                    addrPhone = chosen.phone
                    addrFull = chosen.getFullAddress()
                }

                // No coupon id is sent when the index is 0.
                val coupon = if (selectedCouponIdx > 0) coupons[selectedCouponIdx - 1] else null

                // 创建订单
                val storeId = TokenStore.storeId ?: 1L
                val req = OrderCreateRequest(
                    storeId,
                    listOf(
                        OrderItemReq(
                            productInPlanPublicId = productPublicId,
                            quantity = qty,
                            skuId = selectedSku?.id
                        )
                    ),
                    coupon?.id,
                    false,
                    deliveryType = deliveryType,
                    receiverName = addrName,
                    receiverPhone = addrPhone,
                    receiverAddress = addrFull,
                    orderSource = "LIVE_ROOM",
                    liveRoomId = liveRoomId.takeIf { it > 0L },
                    useVouchers = isExchange
                )
                // A response that is unsuccessful or has no data shows the server message, or a
                // generic failure text, and re-enables the button.
                val createRes = ApiClient.order.createOrder(req)
                val order = createRes.data
                if (!createRes.isSuccess || order == null) {
                    activity.runOnUiThread {
                        activity.toastPublic(createRes.message ?: "下单失败")
                        submitting = false; refreshPriceAndButton()
                    }
                    return@launchApiPublic
                }

                // 非待支付状态，直接视为下单成功
                if (order.status != "PENDING_PAY") {
                    activity.runOnUiThread {
                        activity.toastPublic("下单成功")
                        dialog?.dismiss()
                    }
                    return@launchApiPublic
                }

                // 拉起支付（微信 App）
                val payRes = ApiClient.order.payOrder(
                    order.id,
                    PayRequest(payType = "WECHAT", platform = "APP")
                )
                val pay = payRes.data
                if (!payRes.isSuccess || pay == null) {
                    activity.runOnUiThread {
                        activity.toastPublic(payRes.message ?: "支付失败")
                        submitting = false; refreshPriceAndButton()
                    }
                    return@launchApiPublic
                }
                // Hands off to PayHelper only when the payment is PAYING and has prepay parameters
                // or a pay URL. Success closes the sheet, and failure re-enables the button.
                if (pay.status == "PAYING" && (pay.prepayParams != null || !pay.payUrl.isNullOrBlank())) {
                    activity.runOnUiThread {
                        activity.toastPublic("正在跳转支付...")
                        PayHelper.handleAsyncPay(
                            activity, order.id, pay,
                            onSuccess = {
                                val tip = if (isExchange) {
                                    // Vouchers deducted equal the per-unit count times quantity,
                                    // e.g. 2 × 3 = 6.
                                    val total = exchangeVoucherCount * qty
                                    "兑换成功！已扣除${total}张通用券"
                                } else "支付成功！"
                                activity.toastPublic(tip)
                                dialog?.dismiss()
                            },
                            onFail = { msg ->
                                activity.toastPublic(msg)
                                submitting = false; refreshPriceAndButton()
                            }
                        )
                    }
                } else if (pay.isPaid) {
                    // A payment the server reports as already paid closes the sheet.
                    activity.runOnUiThread {
                        activity.toastPublic(if (isExchange) "兑换成功！" else "支付成功！")
                        dialog?.dismiss()
                    }
                } else {
                    // Any other status, or PAYING with no launch data, launched no payment.
                    activity.runOnUiThread {
                        activity.toastPublic("支付失败")
                        submitting = false; refreshPriceAndButton()
                    }
                }
            } catch (e: HttpException) {
                // HTTP error statuses are turned into a readable message, while other exceptions
                // show their own message.
                val msg = parseHttpError(e)
                activity.runOnUiThread {
                    activity.toastPublic(msg)
                    submitting = false; refreshPriceAndButton()
                }
            } catch (e: Exception) {
                activity.runOnUiThread {
                    activity.toastPublic(e.message ?: "下单失败")
                    submitting = false; refreshPriceAndButton()
                }
            }
        }
    }

    // 优先取错误响应体里的 message，取不到则显示状态码
    private fun parseHttpError(e: HttpException): String =
        try {
            // The error body is parsed as ApiResult for its message. A blank body, a blank message
            // or a parse failure falls back to text carrying the HTTP status code.
            val rawErr = e.response()?.errorBody()?.string()
            if (!rawErr.isNullOrBlank()) {
                val parsed = Gson().fromJson(rawErr, ApiResult::class.java)
                parsed?.message?.takeIf { it.isNotBlank() } ?: "下单失败(${e.code()})"
            } else "下单失败(${e.code()})"
        } catch (_: Exception) { "下单失败(${e.code()})" }

}
