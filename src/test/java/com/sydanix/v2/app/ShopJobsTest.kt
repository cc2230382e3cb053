/*
 * Walks the member's shopping flows and the store roles' order handling through real screen
 * navigation, checking each step on screen and in the server's tables. Products are reached the
 * way the group chat's product card opens them, carts are filled from product detail, and checkout
 * and cart payment create orders. payThroughBrowser then follows an order through the payment URL
 * intent, the status poll and a server-side markPaid to the result screen. Order lists are opened
 * from the profile or the console, scanned text is fed back as a scanner result through scanInto,
 * and addresses are edited through a started-for-result screen whose result is handed back. Table
 * reads go through rows, which returns copies, so values read before an action stay fixed for
 * later comparison.
 */
package com.sydanix.v2.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.google.zxing.client.android.Intents
import com.sydanix.v2.app.data.model.UserCoupon
import com.sydanix.v2.app.stubs.Bytes
import com.sydanix.v2.app.stubs.Received
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.now
import com.sydanix.v2.app.stubs.postGroup
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.stubs.yuan
import com.sydanix.v2.app.ui.address.AddressEditActivity
import com.sydanix.v2.app.ui.address.AddressListActivity
import com.sydanix.v2.app.ui.admin.RefundListActivity
import com.sydanix.v2.app.ui.cart.CartActivity
import com.sydanix.v2.app.ui.chat.ChatLinkCodec
import com.sydanix.v2.app.ui.chat.GroupChatActivity
import com.sydanix.v2.app.ui.main.ConsoleFragment
import com.sydanix.v2.app.ui.main.ProfileFragment
import com.sydanix.v2.app.ui.order.CheckoutActivity
import com.sydanix.v2.app.ui.order.OrderDetailActivity
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.order.PaymentActivity
import com.sydanix.v2.app.ui.order.PaymentResultActivity
import com.sydanix.v2.app.ui.product.ProductDetailActivity
import com.sydanix.v2.app.ui.store.SelfPickupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

/** Shop jobs: product, cart, checkout, payment and its result, orders by role, order detail, addresses, self-pickup. */
class ShopJobsTest : AppTestBase() {
    /**
     * Phone the member flows sign in with; the tables are filtered by that member's user id, 7.
     */
    private val member = "13800000007"

    /**
     * Copies each matching row into a new LinkedHashMap. The copy is shallow, so later server
     * writes to the row are not seen through it.
     */
    private fun rows(table: String, pred: (Row) -> Boolean) = db { server.db.t(table).filter(pred).map { LinkedHashMap(it) } }
    /**
     * Flattens a view tree depth-first with the view itself first, so filters can search a whole
     * screen, list or dialog.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * True when any text in the window contains s, including texts inside list rows.
     */
    private fun Activity.shows(s: String) = texts(window.decorView).any { s in it }
    /** The list row under [rv] that shows [s], scrolled into view. */
    private fun rowWith(rv: RecyclerView, s: String): View? {
        // Goes by adapter position rather than by child, scrolling each position into view and
        // idling so its holder is bound. Rows off screen are still found this way. With no adapter
        // the loop does not run and the result is null.
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i); idleFor(50)
            // Returns the first bound row whose texts contain s. A position whose holder is still
            // missing is skipped.
            rv.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { v -> texts(v).any { s in it } }?.let { return it }
        }
        return null
    }
    /**
     * Formats cents as yuan: whole amounts with no decimals, others with two. For example, 5900
     * gives "59" and 5950 gives "59.50".
     */
    private fun money(cents: Long) = if (cents % 100 == 0L) "${cents / 100}" else "%.2f".format(cents / 100.0)
    /**
     * Orders of the user with ids above before, so only orders created after that point are
     * returned.
     */
    private fun newOrders(before: Long, uid: Long = 7) = rows("orders") { it.l("id") > before && it.l("userId") == uid }
    /**
     * Highest order id, taken before an action so new orders can be told apart. maxOf throws on an
     * empty table.
     */
    private fun maxOrderId() = db { server.db.t("orders").maxOf { it.l("id") } }
    /**
     * The server's request log is read while holding its own lock.
     */
    private fun requested(pred: (Received) -> Boolean) = synchronized(server.requests) { server.requests.any(pred) }
    /**
     * Clicks a button of the latest dialog; the cast fails if that dialog is not an AlertDialog.
     */
    private fun dialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    /** The product screen as the group chat's product card opens it: the store owner posts the card, the member taps it. */
    private fun productFromGroupCard(publicId: String, phone: String = member): ProductDetailActivity {
        // Signs in first, so the card is opened by the member or by the phone given.
        signInAs(phone)
        // User 5 posts the product into group 1 as a PRODUCT_CARD, its payload encoded by
        // ChatLinkCodec from the product's id, public id and price.
        db {
            val p = server.db.t("products").first { it.s("publicId") == publicId }
            server.postGroup(server.db.need("groups", 1), 5, "PRODUCT_CARD",
                ChatLinkCodec.encodeProduct(ChatLinkCodec.ProductLink(p.l("id"), publicId, publicId, p.l("priceCents"), 1L)))
        }
        val chat = open(GroupChatActivity::class.java, Intent(app, GroupChatActivity::class.java).putExtra("group_id", 1L).putExtra("group_name", "旗舰店会员群"))
        var card: View? = null
        // Takes the last shown card that contains this public id. A test that calls this twice
        // therefore opens the newer card, not the first one.
        assertTrue(idleUntil { card = all(chat.findViewById(R.id.rvMessages)).lastOrNull { it.id == R.id.cardProduct && it.isShown && texts(it).contains(publicId) }; card != null })
        card!!.performClick()
        // The product screen is opened from the intent the chat started, with the extras the card
        // put there.
        val detail = open(ProductDetailActivity::class.java, startedFrom(chat, ProductDetailActivity::class.java)!!)
        // The content layout becomes visible once the product has loaded.
        assertTrue(idleUntil { detail.findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE })
        return detail
    }

    private fun chips(a: Activity) = all(a.window.decorView).filterIsInstance<Chip>()

    /** PayHelper without WeChat: the stand-in's payUrl opens as ACTION_VIEW and payStatus is polled; test code marks the order paid. */
    private fun payThroughBrowser(a: Activity, orderId: Long): PaymentResultActivity {
        var view: Intent? = null
        // Pulls started intents off the queue until an ACTION_VIEW one appears. The intents passed
        // over on the way are consumed.
        assertTrue(idleUntil { view = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; view != null })
        // The opened URL must be the payUrl of the order's latest payment row.
        assertEquals(rows("payments") { it.l("orderId") == orderId }.last()["payUrl"], view!!.dataString)
        // The order is only marked paid after the screen has asked for its pay status at least
        // once.
        assertTrue(idleUntil { requested { it.path == "/api/client/orders/$orderId/pay-status" } })
        server.markPaid(orderId)
        // Opens the result screen the payment screen started, which must carry the same order id.
        val result = open(PaymentResultActivity::class.java, startedFrom(a, PaymentResultActivity::class.java)!!)
        assertEquals(orderId, result.intent.getLongExtra("order_id", 0))
        assertTrue(idleUntil { result.text(R.id.tvStatus) == "支付成功" })
        return result
    }

    @Test fun productDetailFromAGroupCardShowsTheStandInsProduct() {
        // An 8x8 PNG is served as rice.png and set as master 1's cover, so the detail screen has a
        // real image to fetch and show.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        server.uploads["rice.png"] = Bytes("image/png", png)
        db { server.db.get("masters", 1)!!["coverImage"] = "/files/rice.png" }
        val d = productFromGroupCard("P1001")
        // single() fails unless exactly one product has this public id.
        val p = rows("products") { it.s("publicId") == "P1001" }.single()
        val m = db { server.db.get("masters", p.l("masterId"))!! }
        assertEquals(m["name"], d.text(R.id.tvName))
        assertEquals("¥${yuan(p.l("priceCents"))}", d.text(R.id.tvPrice))
        assertEquals("原价 ¥${yuan(p.l("originalPriceCents"))}", d.text(R.id.tvOriginalPrice))
        val stock = p.l("stock")
        // A stock of zero is shown as unlimited; any other value is shown as the number.
        assertEquals(if (stock == 0L) "库存：不限量" else "库存：$stock", d.text(R.id.tvStock))
        assertEquals("已售：${p.l("soldCount")}", d.text(R.id.tvSold))
        assertEquals(db { server.db.get("categories", m.l("categoryId"))!!["name"] }, d.text(R.id.tvCategory))
        assertTrue(idleUntil { d.findViewById<ImageView>(R.id.ivCover).drawable != null })
        assertTrue(requested { it.path == "/files/rice.png" })
        val skus = rows("skus") { it.l("productMasterId") == m.l("id") }
        assertTrue(idleUntil { chips(d).size == skus.size })
        // Chips appear in the same order as the master's SKU rows, one per SKU.
        assertEquals(skus.map { it["specDesc"] }, chips(d).map { it.text.toString() })

        // error path: 立即购买 with SKUs and none chosen
        d.click(R.id.btnBuyNow)
        // Buying a product that has SKUs, with no chip chosen, is refused with a toast.
        assertToast("请先选择规格")
        chips(d)[1].performClick()
        // Choosing the second chip switches the shown price to that SKU's price.
        assertEquals("¥${yuan(skus[1].l("priceCents"))}", d.text(R.id.tvPrice))

        // Opens a second card, the exchange product, whose price line shows cash plus vouchers.
        val ex = productFromGroupCard("P1002")
        val e = rows("products") { it.s("publicId") == "P1002" }.single()
        // The cash part uses money(); for example, 990 cents and 2 vouchers give "9.90元 + 2张通用券".
        assertEquals("${money(e.l("exchangeCashCents"))}元 + ${e.l("exchangeVoucherCount")}张通用券", ex.text(R.id.tvPrice))
    }

    @Test fun addToCartFromProductDetailAndOpenTheCart() {
        val d = productFromGroupCard("P1003")
        d.click(R.id.btnAddCart)
        assertToast("已加入购物车")
        // Checks the member's cart is exactly one row: product 3 with quantity 1.
        assertEquals(listOf(3L to 1L), rows("cart") { it.l("userId") == 7L }.map { it.l("productId") to it.l("quantity") })
        // The toolbar's cart entry is found as a TextView by its text.
        all(d.findViewById(R.id.toolbar)).filterIsInstance<TextView>().first { it.text == "购物车" }.performClick()
        assertNotNull(startedFrom(d, CartActivity::class.java))
    }

    /** Adds each product to the cart from its detail screen, with its first spec chip when [firstSpec]. */
    private fun cartFromProductDetail(vararg publicIds: String, firstSpec: Boolean = false): CartActivity {
        var d: ProductDetailActivity? = null
        for (id in publicIds) {
            // Quantities are summed before each add, and the test waits for one more.
            val before = rows("cart") { it.l("userId") == 7L }.sumOf { it.l("quantity") }
            d = productFromGroupCard(id)
            // With firstSpec the first chip is chosen before adding; otherwise no chip is clicked.
            if (firstSpec) d.let { p -> assertTrue(idleUntil { chips(p).isNotEmpty() }); chips(p)[0].performClick() }
            d.click(R.id.btnAddCart)
            assertTrue(idleUntil { rows("cart") { it.l("userId") == 7L }.sumOf { it.l("quantity") } == before + 1 })
        }
        // The cart opens from the last product screen. d stays null, and !! throws, when no id is
        // given.
        all(d!!.findViewById(R.id.toolbar)).filterIsInstance<TextView>().first { it.text == "购物车" }.performClick()
        val cart = open(CartActivity::class.java, startedFrom(d, CartActivity::class.java)!!)
        // Waits until the list shows as many rows as the member's cart holds.
        assertTrue(idleUntil { cart.findViewById<RecyclerView>(R.id.rvCart).childCount == rows("cart") { it.l("userId") == 7L }.size })
        return cart
    }

    /**
     * Sum of products.priceCents times quantity over the member's cart. Any SKU price is not used
     * here.
     */
    private fun cartTotal() = rows("cart") { it.l("userId") == 7L }.sumOf { c -> db { server.db.get("products", c.l("productId"))!!.l("priceCents") } * c.l("quantity") }

    @Test fun cartChangesQuantitiesRemovesClearsAndChecksOut() {
        val cart = cartFromProductDetail("P1001", "P1003")
        val rv = cart.findViewById<RecyclerView>(R.id.rvCart)
        assertEquals("合计：¥${yuan(cartTotal())}", cart.text(R.id.tvTotal))
        // Plus on the rice row raises product 1 to quantity 2, and the total must follow.
        rowWith(rv, "东北大米")!!.findViewById<View>(R.id.btnPlus).performClick()
        assertTrue(idleUntil { rows("cart") { it.l("productId") == 1L }.single().l("quantity") == 2L })
        assertTrue(idleUntil { cart.text(R.id.tvTotal) == "合计：¥${yuan(cartTotal())}" })
        // Deleting the bag row leaves product 1 as the only row.
        rowWith(rv, "环保购物袋")!!.findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(idleUntil { rows("cart") { it.l("userId") == 7L }.map { it.l("productId") } == listOf(1L) && rv.childCount == 1 })
        // The item count counts quantities, so one row of quantity 2 reads "2 件商品".
        assertEquals("2 件商品", cart.text(R.id.tvItemCount))
        cart.click(R.id.btnCheckout)
        // Checkout is only checked to start PaymentActivity; the cart screen stays in use for
        // clearing.
        assertNotNull(startedFrom(cart, PaymentActivity::class.java))
        cart.click(R.id.btnClearCart)
        // Clearing empties the cart table and shows the empty view.
        assertTrue(idleUntil { rows("cart") { it.l("userId") == 7L }.isEmpty() && cart.findViewById<View>(R.id.tvEmpty).isShown })
    }

    @Test fun cartPaymentOrdersTheCartWithCouponAndPoints() {
        val cart = cartFromProductDetail("P1001", firstSpec = true)
        cart.click(R.id.btnCheckout)
        val pay = open(PaymentActivity::class.java, startedFrom(cart, PaymentActivity::class.java)!!)
        // The balance read before paying; the expected pointsUsed is capped by it.
        val points = db { server.db.get("users", 7)!!.l("points") }
        assertTrue(idleUntil { pay.text(R.id.tvPoints) == "积分余额：$points" && pay.findViewById<RecyclerView>(R.id.rvItems).childCount == 1 })
        val lines = rows("cart") { it.l("userId") == 7L }
        // Usable coupons are unused ones whose expiry string is not before now() when compared as
        // text.
        val usable = rows("userCoupons") { it.l("userId") == 7L && it["used"] == false && it["expiresAt"].toString() >= now() }.size
        assertTrue(idleUntil { pay.text(R.id.tvCouponCount).contains("$usable 张") })
        // Opens the coupon chooser and clicks the item whose label starts with the coupon type's
        // name and " -". The list has one more item than there are usable coupons.
        fun pick(userCouponId: Long): Row {
            val type = db { server.db.get("couponTypes", server.db.get("userCoupons", userCouponId)!!.l("couponId"))!! }
            pay.click(R.id.tvCouponCount)
            val dlg = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(usable + 1, dlg.listView.adapter.count)
            shadowOf(dlg).clickOnItem((0 until dlg.listView.adapter.count).first { dlg.listView.adapter.getItem(it).toString().startsWith("${type["name"]} -") })
            return type
        }
        // refused: 满100减20 above the cart's total; 提交订单 comes back for a retry with another coupon
        pick(2000)
        // Points use and Alipay are set once and kept for the retry.
        pay.click(R.id.cbPoints); pay.click(R.id.rbAlipay)
        val before = maxOrderId()
        pay.click(R.id.btnSubmitOrder)
        assertToast("未达到优惠券使用门槛")
        // A refused submit leaves the button enabled and creates no order.
        assertTrue(pay.findViewById<View>(R.id.btnSubmitOrder).isEnabled && newOrders(before).isEmpty())
        // User coupon 1 is picked for the retry; its type gives the expected discount.
        val couponType = pick(1)
        pay.click(R.id.btnSubmitOrder)
        assertTrue(idleUntil { newOrders(before).isNotEmpty() })
        val o = newOrders(before).single()
        val items = rows("orderItems") { it.l("orderId") == o.l("id") }
        val sku = rows("skus") { it.l("productMasterId") == 1L }.first()
        // Each cart line becomes an order item with the product id as productInPlanId and master
        // 1's first SKU, the one firstSpec chose.
        assertEquals(lines.map { listOf(it.l("productId"), sku["id"], it.l("quantity")) }, items.map { listOf(it.l("productInPlanId"), it["skuId"], it.l("quantity")) })
        val total = cartTotal()
        // pointsUsed is the smaller of the balance and what remains after the coupon. For example,
        // 80 points on a 5900-cent total with 1000 off gives 80.
        assertEquals(listOf(1L, couponType.l("discountCents"), minOf(points, total - couponType.l("discountCents"))),
            listOf(o.l("userCouponId"), o.l("couponDeductCents"), o.l("pointsUsed")))
        // This cart order is recorded with LIVE_ROOM as its source.
        assertEquals("LIVE_ROOM", o["orderSource"])
        val result = payThroughBrowser(pay, o.l("id"))
        // The order's first payment row holds the Alipay choice.
        assertEquals("ALIPAY", rows("payments") { it.l("orderId") == o.l("id") }.first()["payType"])
        assertTrue(idleUntil { result.text(R.id.tvSub) == "支付成功，到店即可核销取货" })
    }

    /**
     * Radios inside the coupon container, with each coupon's UserCoupon as its tag.
     */
    private fun couponRadios(c: Activity) = all(c.findViewById(R.id.couponContainer)).filterIsInstance<RadioButton>()

    @Test fun checkoutFromBuyNowCreatesAndPaysTheOrder() {
        val d = productFromGroupCard("P1001")
        assertTrue(idleUntil { chips(d).isNotEmpty() })
        val sku = rows("skus") { it.l("productMasterId") == 1L }.first()
        // Chooses the chip of master 1's first SKU, found by its spec text.
        chips(d).first { it.text == sku["specDesc"] }.performClick()
        d.click(R.id.btnBuyNow)
        val c = open(CheckoutActivity::class.java, startedFrom(d, CheckoutActivity::class.java)!!)
        val unused = rows("userCoupons") { it.l("userId") == 7L && it["used"] == false && it["expiresAt"].toString() >= now() }
        // One radio per usable coupon, plus one extra radio at the head.
        assertTrue(idleUntil { couponRadios(c).size == unused.size + 1 })
        fun minCents(couponId: Long) = db { server.db.get("couponTypes", couponId)!!.l("minOrderCents") }
        // The first radio must stay enabled. Each coupon radio must be enabled exactly when price
        // times quantity reaches its type's minimum: at 5900 cents, a 10000 minimum is off at
        // quantity 1 (5900) and on at quantity 2 (11800).
        fun enabledByThreshold(qty: Int) = couponRadios(c).first().isEnabled &&
            couponRadios(c).drop(1).all { it.isEnabled == (sku.l("priceCents") * qty >= minCents((it.tag as UserCoupon).couponId)) }
        // At quantity 1 at least one coupon must be out of reach, so the threshold logic is
        // exercised.
        assertTrue(enabledByThreshold(1) && couponRadios(c).any { !it.isEnabled })
        c.click(R.id.btnQtyMinus)
        // Minus at quantity 1 leaves it at 1.
        assertEquals("1", c.text(R.id.tvQuantity))
        repeat(100) { c.click(R.id.btnQtyPlus) }
        // 100 taps on plus stop at 99; 97 taps back from 99 then land on 2.
        assertEquals("99", c.text(R.id.tvQuantity))
        repeat(97) { c.click(R.id.btnQtyMinus) }
        assertEquals("2", c.text(R.id.tvQuantity))
        assertTrue(enabledByThreshold(2))
        // Picks a coupon that has a nonzero minimum.
        val chosen = unused.first { minCents(it.l("couponId")) > 0 }
        val discount = db { server.db.get("couponTypes", chosen.l("couponId"))!!.l("discountCents") }
        couponRadios(c).first { (it.tag as? UserCoupon)?.id == chosen.l("id") }.performClick()
        // The final pay is price times 2 minus the discount, formatted with money().
        assertEquals("¥${money(sku.l("priceCents") * 2 - discount)}", c.text(R.id.tvFinalPay))
        // The delivery radio is found by its DELIVERY tag.
        all(c.findViewById(R.id.deliveryContainer)).filterIsInstance<RadioButton>().first { it.tag == "DELIVERY" }.performClick()
        val before = maxOrderId()
        c.click(R.id.btnConfirmPay)
        assertTrue(idleUntil { newOrders(before).isNotEmpty() })
        val o = newOrders(before).single()
        // The expected address is the member's default one, or the first if none is marked
        // default.
        val addr = rows("addresses") { it.l("userId") == 7L }.let { a -> a.firstOrNull { it["isDefault"] == true } ?: a.first() }
        // receiverAddress joins province, city, district and detail with no separators.
        assertEquals(listOf("DELIVERY", addr["receiverName"], "${addr["province"]}${addr["city"]}${addr["district"]}${addr["detail"]}", chosen["id"], "LIVE_ROOM"),
            listOf(o["deliveryType"], o["receiverName"], o["receiverAddress"], o["userCouponId"], o["orderSource"]))
        // One order item: product 1, the chosen SKU, quantity 2.
        assertEquals(listOf(listOf(1L, sku["id"], 2L)), rows("orderItems") { it.l("orderId") == o.l("id") }.map { listOf(it.l("productInPlanId"), it["skuId"], it.l("quantity")) })
        val result = payThroughBrowser(c, o.l("id"))
        // The result screen's primary button opens this order's detail.
        result.click(R.id.btnPrimary)
        val detail = open(OrderDetailActivity::class.java, startedFrom(result, OrderDetailActivity::class.java)!!)
        assertTrue(idleUntil { detail.text(R.id.tvAddress) == "收货地址：${o["receiverAddress"]}" })
        // For a delivery order this field shows the delivery method rather than a pickup code.
        assertEquals("配送方式：快递到家", detail.text(R.id.tvPickupCode))

        // an exchange product shows the voucher balance after its price
        val ex = productFromGroupCard("P1002")
        ex.click(R.id.btnBuyNow)
        val xc = open(CheckoutActivity::class.java, startedFrom(ex, CheckoutActivity::class.java)!!)
        val e = rows("products") { it.s("publicId") == "P1002" }.single()
        val vouchers = db { server.db.get("users", 7)!!.l("vouchers") }
        // The price line adds the current voucher balance on a new line.
        assertTrue(idleUntil { xc.text(R.id.tvProductPrice) == "¥${money(e.l("exchangeCashCents"))} + ${e.l("exchangeVoucherCount")}张通用券\n(当前通用券余额: ${vouchers}张)" })
    }

    @Test fun checkoutDeliveryWithoutAnAddressAsksForOne() {
        // User 8 signs in through the phone argument and has no address.
        val d = productFromGroupCard("P1003", "13800000008")
        assertTrue(rows("addresses") { it.l("userId") == 8L }.isEmpty())
        d.click(R.id.btnBuyNow)
        val c = open(CheckoutActivity::class.java, startedFrom(d, CheckoutActivity::class.java)!!)
        all(c.findViewById(R.id.deliveryContainer)).filterIsInstance<RadioButton>().first { it.tag == "DELIVERY" }.performClick()
        val before = maxOrderId()
        // Delivery with no address is refused with a toast, and no order is created for user 8.
        c.click(R.id.btnConfirmPay)
        assertToast("请先在个人中心添加收货地址")
        assertTrue(newOrders(before, 8).isEmpty())
    }

    /**
     * Opens the result screen straight from an intent carrying an order id, without a payment
     * screen before it.
     */
    private fun resultScreen(orderId: Long) = open(PaymentResultActivity::class.java,
        Intent(app, PaymentResultActivity::class.java).putExtra("order_id", orderId).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))

    @Test fun paymentResultPendingThenPaidAndClosed() {
        signInAs(member)
        // First unpaid pickup order of the member in the seed.
        val unpaid = rows("orders") { it.l("userId") == 7L && it.s("status") == "PENDING_PAY" && it.s("deliveryType") == "PICKUP" }.first().l("id")
        val r = resultScreen(unpaid)
        // The screen starts in the checking state.
        assertEquals("正在确认支付结果...", r.text(R.id.tvStatus))
        // Idles in 2000-step chunks, up to 60_000, so the screen's repeated checks can end without
        // payment and switch to the pending state.
        assertTrue(idleUntil(60_000) { idleFor(2000); r.text(R.id.tvStatus) == "支付结果待确认" })
        assertEquals("刷新状态", r.text(R.id.btnSecondary))
        // Refresh restarts checking, which shows the checking text again.
        r.click(R.id.btnSecondary)
        assertEquals("正在确认支付结果...", r.text(R.id.tvStatus))
        // The order is marked paid only after checking restarted, so the paid state comes from the
        // new checks.
        server.markPaid(unpaid)
        assertTrue(idleUntil { idleFor(2000); r.text(R.id.tvSub) == "支付成功，到店即可核销取货" })
        assertEquals("支付成功", r.text(R.id.tvStatus))
        r.click(R.id.btnPrimary)
        // Primary opens the detail of this same order.
        assertEquals(unpaid, startedFrom(r, OrderDetailActivity::class.java)!!.getLongExtra("order_id", 0))

        val closed = rows("orders") { it.l("userId") == 7L && it.s("status") == "CLOSED" }.first().l("id")
        val c = resultScreen(closed)
        // A closed order shows the closed state.
        assertTrue(idleUntil { c.text(R.id.tvStatus) == "订单已关闭" })
    }

    private fun memberOrderList(): OrderListActivity {
        val main = openMain(member)
        // Taps the order card on the profile tab, then opens the list the main screen started.
        main.tab(R.id.nav_profile, ProfileFragment::class.java).requireView().findViewById<View>(R.id.cardOrder).performClick()
        return open(OrderListActivity::class.java, startedFrom(main, OrderListActivity::class.java)!!)
    }

    /** The list holds [expected] (order numbers, in order); the rows on screen are its start. */
    private fun lists(list: Activity, expected: List<String?>): Boolean {
        // The adapter must hold exactly as many orders as expected, and the visible rows must be a
        // prefix of the expected order numbers. For example, 3 rows matching the first 3 of 5
        // expected pass. An empty screen passes only when nothing is expected.
        val shown = shownOrders(list)
        return list.findViewById<RecyclerView>(R.id.rvOrders).adapter!!.itemCount == expected.size && shown == expected.take(shown.size) && (shown.isNotEmpty() || expected.isEmpty())
    }

    private fun shownOrders(list: Activity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.rvOrders)
        // Order numbers come from texts that start with the order-number label; every other text
        // is dropped.
        return (0 until rv.childCount).flatMap { texts(rv.getChildAt(it)) }.filter { it.startsWith("订单号：") }.map { it.removePrefix("订单号：") }
    }

    @Test fun memberOrderListFiltersPagesRefreshesAndOpensDetail() {
        // 22 extra completed orders push the member's list past one page of 20.
        db { repeat(22) { i -> server.db.add("orders", linkedMapOf("orderNo" to "JCP$i", "userId" to 7L, "storeId" to 1L, "planId" to 1L,
            "status" to "COMPLETED", "totalCents" to 100L, "payCents" to 100L, "deliveryType" to "PICKUP")) } }
        val list = memberOrderList()
        // Expected order is newest id first.
        val mine = rows("orders") { it.l("userId") == 7L }.sortedByDescending { it.l("id") }
        val rv = list.findViewById<RecyclerView>(R.id.rvOrders)
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // the screen asks for its first page more than once as it opens; a scroll during a load is ignored
        assertTrue(idleUntil { rv.adapter!!.itemCount == 20 && !swipe.isRefreshing })
        // Scrolling to the end loads the rest, until every order of the member is listed.
        rv.scrollBy(0, 100_000)
        assertTrue(idleUntil { rv.adapter!!.itemCount == mine.size })
        // Tab 1 is expected to list just the PENDING_PAY orders.
        list.findViewById<TabLayout>(R.id.tabStatus).getTabAt(1)!!.view.performClick()
        val pending = mine.filter { it.s("status") == "PENDING_PAY" }.map { it.s("orderNo") }
        assertTrue(idleUntil { lists(list, pending) })
        // Added after the filter was applied, so it only shows after a pull-to-refresh.
        val added = db { server.db.add("orders", linkedMapOf("orderNo" to "JCNEW", "userId" to 7L, "storeId" to 1L, "planId" to 1L,
            "status" to "PENDING_PAY", "totalCents" to 100L, "payCents" to 100L, "deliveryType" to "PICKUP")) }
        pullToRefresh(swipe)
        // After the refresh the new order is first, ahead of the earlier pending ones.
        assertTrue(idleUntil { lists(list, listOf("JCNEW") + pending) })
        rowWith(rv, "JCNEW")!!.performClick()
        // Tapping the row opens the detail with the new order's id.
        assertEquals(added.l("id"), startedFrom(list, OrderDetailActivity::class.java)!!.getLongExtra("order_id", 0))
    }

    /** The order list as the console's row [row] opens it for [phone]. */
    private fun orderListFromConsole(phone: String, row: String): OrderListActivity {
        val main = openMain(phone)
        val console = main.tab(R.id.nav_console, ConsoleFragment::class.java)
        var item: View? = null
        // Searches each RecyclerView of the console for a row with this label. The wait repeats
        // until the console has loaded one.
        assertTrue(idleUntil { item = all(console.requireView()).filterIsInstance<RecyclerView>().firstNotNullOfOrNull { rowWith(it, row) }; item != null })
        item!!.performClick()
        return open(OrderListActivity::class.java, startedFrom(main, OrderListActivity::class.java)!!)
    }

    private fun scanInto(a: Activity, text: String) {
        // Takes the intent started for result and checks that it targets the portrait capture
        // activity. It is then answered as a successful scan carrying text.
        val scan = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity", scan.intent.component!!.className)
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
    }

    @Test fun storeOwnerOrderListVerifiesAScannedPickup() {
        // Camera permission is granted so tapping the verify button starts the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Opens the store's order list from the console as the owner account.
        val list = orderListFromConsole("13800000005", "门店订单")
        val store = rows("orders") { it.l("storeId") == 1L }.sortedByDescending { it.l("id") }
        // The first page shows the store's 20 newest orders.
        assertTrue(idleUntil { lists(list, store.take(20).map { it.s("orderNo") }) })
        val o = store.first { it.s("status") == "PENDING_PICKUP" }
        // error path: a wrong pickup code
        list.click(R.id.fabVerify)
        // The pickup payload is JCZP, the order id and the code, joined by colons. Here the code
        // is wrong.
        scanInto(list, "JCZP:${o["id"]}:000000")
        assertToast("提货码错误")
        // The refused code leaves the order awaiting pickup.
        assertEquals("PENDING_PICKUP", rows("orders") { it.l("id") == o.l("id") }.single()["status"])
        list.click(R.id.fabVerify)
        // The order's real pickup code completes it.
        scanInto(list, "JCZP:${o["id"]}:${o["pickupCode"]}")
        assertToast("核销成功！订单 ${o["orderNo"]} 已完成")
        assertEquals("COMPLETED", rows("orders") { it.l("id") == o.l("id") }.single()["status"])
    }

    private fun detailFromList(list: OrderListActivity, o: Row): OrderDetailActivity {
        val rv = list.findViewById<RecyclerView>(R.id.rvOrders)
        // Waits until the order's row can be found, scrolling through the list if needed.
        assertTrue(idleUntil { rowWith(rv, o.s("orderNo")!!) != null })
        rowWith(rv, o.s("orderNo")!!)!!.performClick()
        val d = open(OrderDetailActivity::class.java, startedFrom(list, OrderDetailActivity::class.java)!!)
        // The detail is ready once it shows this order's number.
        assertTrue(idleUntil { d.text(R.id.tvOrderId) == "订单号：${o["orderNo"]}" })
        return d
    }

    @Test fun orderDetailShowsPaysCancelsAndRefunds() {
        val list = memberOrderList()
        val ready = rows("orders") { it.l("userId") == 7L && it.s("status") == "PENDING_PICKUP" }.first()
        val d = detailFromList(list, ready)
        // Total, paid and coupon amounts are formatted with money().
        assertEquals(listOf("商品总额：¥${money(ready.l("totalCents"))}", "实付金额：¥${money(ready.l("payCents"))}", "优惠券抵扣：-¥${money(ready.l("couponDeductCents"))}"),
            listOf(d.text(R.id.tvTotalAmount), d.text(R.id.tvPayAmount), d.text(R.id.tvCoupon)))
        // A pickup order shows its code and the self-pickup method.
        assertEquals(listOf("取货码：${ready["pickupCode"]}", "配送方式：到店自提"), listOf(d.text(R.id.tvPickupCode), d.text(R.id.tvReceiver)))
        val items = rows("orderItems") { it.l("orderId") == ready.l("id") }
        assertTrue(idleUntil { items.all { i -> d.shows(i.s("productName")!!) } })
        // The pickup QR carries the same payload the scan test feeds in.
        assertEquals("JCZP:${ready["id"]}:${ready["pickupCode"]}", decodeQr(d.findViewById<ImageView>(R.id.ivPickupQr)))
        // refund: the stand-in holds a pending refund, with the typed reason, that HQ's refund list shows
        d.click(R.id.btnRefund)
        // The refund dialog has exactly one EditText, which is filled with the reason.
        all((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView).filterIsInstance<android.widget.EditText>().single().setText("尺寸不合适")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertToast("已提交退款申请，等待审核")
        // One pending refund with the typed reason exists for the order.
        assertEquals(listOf("PENDING" to "尺寸不合适"), rows("refunds") { it.l("orderId") == ready.l("id") }.map { it["status"] to it["reason"] })
        // The detail switches to the refund-review state and hides the refund button.
        assertTrue(idleUntil { d.text(R.id.tvStatus) == "退款审核中" && !d.findViewById<View>(R.id.btnRefund).isShown })

        // pay a pending order
        val (unpaid, other) = rows("orders") { it.l("userId") == 7L && it.s("status") == "PENDING_PAY" }
        // The first of the two unpaid orders is paid; the destructuring needs at least two.
        val pd = detailFromList(list, unpaid)
        pd.click(R.id.btnPay)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The first item of the payment method list leads through the browser payment flow.
        payThroughBrowser(pd, unpaid.l("id"))
        // That first item records a WECHAT payment.
        assertEquals("WECHAT", rows("payments") { it.l("orderId") == unpaid.l("id") }.first()["payType"])

        // cancel: the order closes
        val cd = detailFromList(list, other)
        // The second unpaid order is cancelled through its confirm dialog.
        cd.click(R.id.btnCancel)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertToast("已取消")
        // Cancelling closes the order on the server.
        assertEquals("CLOSED", rows("orders") { it.l("id") == other.l("id") }.single()["status"])
        assertTrue(idleUntil { cd.text(R.id.tvStatus) == "已关闭" && !cd.findViewById<View>(R.id.btnPay).isShown })

        // Signs in as the HQ account, whose refund list must show the request.
        signInAs("13800000001")
        val refunds = open(RefundListActivity::class.java)
        // The reason is on its own line in the refund row's text.
        assertTrue(idleUntil { refunds.shows("订单#${ready["id"]}") && refunds.shows("\n尺寸不合适\n") })
    }

    private fun editAddress(list: AddressListActivity, fill: (AddressEditActivity) -> Unit) {
        // Takes the intent the list started for result and opens the edit screen with it.
        val req = shadowOf(list).nextStartedActivityForResult
        val edit = open(AddressEditActivity::class.java, req.intent)
        fill(edit)
        edit.click(R.id.btnSave)
        // Save is asynchronous; the screen finishes once it succeeds.
        assertTrue(idleUntil { edit.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Hands the RESULT_OK back to the list, as the framework would on return.
        shadowOf(list).receiveResult(req.intent, Activity.RESULT_OK, null)
    }

    private fun shownAddresses(list: Activity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.rvAddresses)
        // Address text of each attached row, in the order shown.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvAddress).text.toString() }
    }
    /**
     * Default address first. sortedByDescending is stable, so the rest keep table order.
     */
    private fun heldAddresses() = rows("addresses") { it.l("userId") == 7L }.sortedByDescending { it["isDefault"] == true }
        .map { "${it["province"]}${it["city"]}${it["district"]}${it["detail"]}" }

    @Test fun addressesAddEditDeleteAndDefault() {
        val main = openMain(member)
        main.tab(R.id.nav_profile, ProfileFragment::class.java).requireView().findViewById<View>(R.id.cardAddress).performClick()
        val list = open(AddressListActivity::class.java, startedFrom(main, AddressListActivity::class.java)!!)
        // The shown list must equal the member's stored addresses and must not be empty.
        assertTrue(idleUntil { shownAddresses(list) == heldAddresses() && heldAddresses().isNotEmpty() })

        // error path: a required field left empty sends nothing
        list.click(R.id.btnAddAddress)
        // The empty edit screen is saved with nothing typed, then left open.
        val req = shadowOf(list).nextStartedActivityForResult
        val empty = open(AddressEditActivity::class.java, req.intent)
        empty.click(R.id.btnSave)
        assertToast("请输入收件人姓名")
        // The refused save sent no POST to the address endpoint.
        assertFalse(requested { it.method == "POST" && it.path == "/api/addresses" })

        list.click(R.id.btnAddAddress)
        // Fills every field and toggles the default switch.
        editAddress(list) { e ->
            e.type(R.id.etName, "李雷"); e.type(R.id.etPhone, "13810110001"); e.type(R.id.etProvince, "浙江省")
            e.type(R.id.etCity, "杭州市"); e.type(R.id.etDistrict, "西湖区"); e.type(R.id.etDetail, "文三路 8 号")
            e.findViewById<CompoundButton>(R.id.switchDefault).performClick()
        }
        val added = rows("addresses") { it.s("receiverName") == "李雷" }.single()
        // The new address is stored as the default.
        assertEquals(true, added["isDefault"])
        // Being the default, the new address is shown first.
        assertTrue(idleUntil { shownAddresses(list) == heldAddresses() && shownAddresses(list).first() == "浙江省杭州市西湖区文三路 8 号" })

        val rv = list.findViewById<RecyclerView>(R.id.rvAddresses)
        // Edit opens the screen prefilled from this row; only the detail is changed.
        rowWith(rv, "文三路 8 号")!!.findViewById<View>(R.id.btnEdit).performClick()
        editAddress(list) { e -> assertEquals("李雷", e.text(R.id.etName)); e.type(R.id.etDetail, "文三路 9 号") }
        assertEquals("文三路 9 号", rows("addresses") { it.l("id") == added.l("id") }.single()["detail"])
        assertTrue(idleUntil { shownAddresses(list) == heldAddresses() && "浙江省杭州市西湖区文三路 9 号" in shownAddresses(list) })

        rowWith(rv, "文三路 9 号")!!.findViewById<View>(R.id.btnDelete).performClick()
        // Delete removes the row on the server, and the list no longer shows it.
        assertTrue(idleUntil { rows("addresses") { it.l("id") == added.l("id") }.isEmpty() })
        assertTrue(idleUntil { shownAddresses(list) == heldAddresses() && shownAddresses(list).none { "文三路" in it } })
    }

    @Test fun selfPickupFromProfileScanVerifiesTheReadyOrders() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = openMain(member)
        val store = rows("stores") { it.l("id") == 1L }.single()
        // The member's orders at store 1 that await pickup.
        fun ready() = rows("orders") { it.l("userId") == 7L && it.l("storeId") == 1L && it.s("status") == "PENDING_PICKUP" }
        val ids = ready().map { it.l("id") }
        // The seed must hold at least one such order, or the test proves nothing.
        assertTrue(ids.isNotEmpty())
        main.tab(R.id.nav_profile, ProfileFragment::class.java).requireView().findViewById<View>(R.id.cardScanPickup).performClick()
        // The store QR content is JCZP_PICKUP and the store's code, colon-joined.
        scanInto(main, "JCZP_PICKUP:${store["code"]}")
        val intent = startedFrom(main, SelfPickupActivity::class.java)!!
        val p = open(SelfPickupActivity::class.java, intent)
        assertTrue(idleUntil { p.findViewById<RecyclerView>(R.id.rvOrders).childCount == ids.size })
        // Every ready order starts selected.
        assertEquals("已选 ${ids.size} / ${ids.size} 笔", p.text(R.id.tvSelectedCount))
        p.click(R.id.btnConfirm)
        // The confirm dialog's positive button verifies the selected orders.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // The result dialog reports the number of orders verified.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog().let { it.isShowing && texts(it.window!!.decorView).any { t -> "已成功核销 ${ids.size} 笔订单" in t } } })
        // Every selected order is now COMPLETED.
        assertEquals(ids.map { "COMPLETED" }, ids.map { id -> rows("orders") { it.l("id") == id }.single()["status"] })
        assertTrue(ready().isEmpty())
        // Reopening with the same intent finds no ready orders, so the empty layout shows.
        val again = open(SelfPickupActivity::class.java, intent)
        assertTrue(idleUntil { again.findViewById<View>(R.id.layoutEmpty).isShown })
    }
}
