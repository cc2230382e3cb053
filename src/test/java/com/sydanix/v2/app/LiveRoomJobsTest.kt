/*
 * Robolectric tests that drive LiveRoomActivity against the in-process server fixture and check
 * both the screen and the server's stored rows. Each test signs in, opens the room through enter,
 * and then pushes live events or taps controls. It then idles the main looper until the UI text
 * and the stored rows agree. enter returns only after the second events poll, so anything pushed
 * afterwards is a new event rather than part of the first answer. Most expected values are read
 * back from the server's tables rather than hard-coded, so changes to the seed data do not break
 * the assertions.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.b
import com.sydanix.v2.app.stubs.i
import com.sydanix.v2.app.stubs.ids
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.now
import com.sydanix.v2.app.stubs.postGroup
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.ui.admin.LiveRoomListActivity
import com.sydanix.v2.app.ui.chat.ChatLinkCodec
import com.sydanix.v2.app.ui.chat.GroupChatActivity
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.main.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Live room: entering from each caller, barrage, coupon and lucky-bag events, products and checkout, benefits, store owner, report. */
class LiveRoomJobsTest : AppTestBase() {
    /**
     * The member account that most tests sign in as; its id is looked up from the server by this
     * phone.
     */
    private val member = "13800000007"
    /**
     * A getter, so the lookup runs again on every access; a missing account fails with a
     * NullPointerException rather than returning null.
     */
    private val memberId get() = server.userByPhone(member)!!.l("id")

    /**
     * Reads the room row fresh from the server on each call, so viewer and like counts are never
     * stale; an unknown id throws.
     */
    private fun room(id: Long): Row = db { server.db.get("liveRooms", id)!! }
    /**
     * The room's viewers field as a list of user ids; enter, the leave check and the store-owner
     * test compare against it.
     */
    private fun viewers(id: Long): List<Long> = db { ids(room(id), "viewers").toList() }
    private fun nick(uid: Long) = db { server.db.get("users", uid)!!.s("nickname") }

    /** A LIVING room of the member's plan (for jobs that need a room of their own). */
    private fun addRoom(id: Long, stream: String?) = db {
        // Adds a LIVING room in plan 1 with zero likes; passing a null stream gives a room without
        // a signal, which the admin-list path uses for the no-stream text.
        server.db.add("liveRooms", "id" to id, "title" to "直播间$id", "hostName" to "主播$id", "planId" to 1L, "status" to "LIVING",
            "startedAt" to "2025-03-10T19:00:00", "likeCount" to 0L, "streamUrl" to stream)
    }

    /** Runs the main looper, moving its clock on (the room polls every 3 s), until [cond] holds. */
    private fun waitFor(what: String, step: Long = 50, cond: () -> Boolean) =
        assertTrue(what, idleUntil(20_000) { idleFor(step); cond() })

    /**
     * Depth-first search that skips every non-visible view together with its whole subtree, so
     * text inside a hidden row never matches; it returns the first TextView whose whole text
     * equals the argument.
     */
    private fun viewWithText(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { viewWithText(v.getChildAt(it), text) }
        else -> null
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Only the attached children, meaning the laid-out rows rather than every adapter item; waits
     * therefore compare childCount with the expected number of rows.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }
    /**
     * Null once the latest dialog has been dismissed, so callers can use it both as a "dialog is
     * up" check and to reach its views.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /**
     * Formats cents the way the checkout sheet is expected to: 500 gives "¥5" and 1250 gives
     * "¥12.50", via the two-decimal branch.
     */
    private fun yuan(cents: Long) = if (cents % 100 == 0L) "¥${cents / 100}" else "¥%.2f".format(cents / 100.0)
    private fun Dialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    /** Opens the room from [intent] as the signed-in user and waits until entering shows: joined, title, host, viewers. */
    private fun enter(intent: Intent): ActivityController<LiveRoomActivity> {
        // Falls back to 0 when the intent carries no room id, in which case the viewers lookup
        // below throws.
        val roomId = intent.getLongExtra("room_id", 0)
        // setup runs create, start and resume, so the room starts polling before the waits below.
        val ctl = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup()
        val a = ctl.get()
        // Joined means the current user is in the stored viewers list and the count label shows
        // exactly that list's size; the 100 ms step lets the room's polls run.
        waitFor("entered room $roomId", 100) { TokenStore.userId in viewers(roomId) && a.text(R.id.tvViewerCount) == "${viewers(roomId).size} 观看" }
        val rm = room(roomId)
        // Title and host must come from the stored room row, not from the intent.
        assertEquals(listOf(rm.s("title"), rm.s("hostName")), listOf(a.text(R.id.tvRoomTitle), a.text(R.id.tvHostName)))
        // the first events answer is only the baseline: wait for a second poll before anything is pushed
        waitFor("events polled") { server.requests.count { it.path == "/api/live/rooms/$roomId/events" && it.userId == TokenStore.userId } >= 2 }
        // The controller is returned so a caller can drive the lifecycle itself, as the first test
        // does when leaving.
        return ctl
    }

    /**
     * Room 1 is the seeded live room; other rooms must be added with addRoom first.
     */
    private fun enterAsMember(roomId: Long = 1L): LiveRoomActivity {
        signInAs(member)
        return enter(Intent(app, LiveRoomActivity::class.java).putExtra("room_id", roomId)).get()
    }

    /**
     * Covers three launch paths (home card, admin list, group-chat card); each is checked by
     * passing the intent actually started to enter.
     */
    @Test fun enterFromHomeAdminListAndGroupCard() {
        // Home's live card: the member enters the current room; the player gets its stream; leaving leaves the room
        val main = openMain(member)
        val home = main.tab(R.id.nav_home, HomeFragment::class.java)
        waitFor("home live card") { home.requireView().findViewById<View>(R.id.cardHomeLive).visibility == View.VISIBLE }
        home.requireView().findViewById<View>(R.id.btnEnterLive).performClick()
        // startedFrom yields the intent the home screen launched, so enter also checks that it
        // carried the right room id.
        val ctl = enter(startedFrom(main, LiveRoomActivity::class.java)!!)
        val player = ctl.get().findViewById<PlayerView>(R.id.playerView).player!!
        // The player is expected to resolve the room's relative streamUrl against the server's
        // base URL.
        assertEquals(server.baseUrl + room(1).s("streamUrl"), player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Pause, stop and destroy must make the room report the member leaving; the next wait
        // checks the stored viewers list, not the UI.
        ctl.pause().stop().destroy()
        waitFor("left the room") { memberId !in viewers(1) }

        // the admin live-room list's 进入 (boss), for a live room without a stream: the no-stream text shows
        addRoom(5001, null)
        // Switches to the account that can open the admin live-room list.
        signInAs("13800000001")
        val list = open(LiveRoomListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.recycler)
        waitFor("admin room row") { rv.rows().any { viewWithText(it, "直播间5001") != null } }
        // The row is located by the room title added above, and its enter button by its label
        // inside that same row.
        viewWithText(rv.rows().first { viewWithText(it, "直播间5001") != null }, "进入")!!.performClick()
        val noStream = enter(startedFrom(list, LiveRoomActivity::class.java)!!).get()
        // A room whose streamUrl is null must show the no-stream label with exactly this text.
        assertTrue(noStream.shown(R.id.tvNoStream))
        assertEquals("暂无直播信号", noStream.text(R.id.tvNoStream))

        // a live card in the member's group chat
        db { server.postGroup(server.db.get("groups", 1)!!, 5L, "LIVE_CARD", ChatLinkCodec.encodeRoom(ChatLinkCodec.RoomLink(1L, room(1).s("title")))) }
        signInAs(member)
        val chat = open(GroupChatActivity::class.java, Intent(app, GroupChatActivity::class.java).putExtra("group_id", 1L).putExtra("group_name", "旗舰店会员群"))
        val msgs = chat.findViewById<RecyclerView>(R.id.rvMessages)
        // Waits for any row whose room card is visible, since message rows hide cardRoom for other
        // kinds of message.
        waitFor("live card in chat") { msgs.rows().any { it.findViewById<View>(R.id.cardRoom)?.visibility == View.VISIBLE } }
        msgs.rows().first { it.findViewById<View>(R.id.cardRoom)?.visibility == View.VISIBLE }.findViewById<View>(R.id.cardRoom).performClick()
        // Tapping the card must launch the room; enter then repeats the joined, title and host
        // checks.
        enter(startedFrom(chat, LiveRoomActivity::class.java)!!)
    }

    /**
     * The barrage must mirror the stored comments of room 1, in order, after loading, sending and
     * liking.
     */
    @Test fun barrageCommentLikeAndEmptyComment() {
        val a = enterAsMember()
        val rv = a.findViewById<RecyclerView>(R.id.rvBarrage)
        // Reads the barrage rows top to bottom, so the comparison with expected checks order as
        // well as content.
        fun shown() = rv.rows().map { it.findViewById<TextView>(R.id.tvBarrage).text.toString() }
        // Each stored comment of room 1, in table order, rendered as nickname, full-width colon,
        // content.
        fun expected() = db { server.db.t("liveComments").filter { it.l("roomId") == 1L }.map { "${it.s("nickname")}：${it.s("content")}" } }
        waitFor("recent barrage") { shown() == expected() }
        // The first load of recent messages is expected to go through the CDN path rather than the
        // plain room API.
        assertTrue(server.requests.any { it.path == "/api/cdn/live/rooms/1/messages" })

        // The padded input checks trimming: the stored content and the shown line must carry no
        // surrounding spaces.
        a.type(R.id.etComment, "  想要两袋大米 "); a.click(R.id.btnSendComment)
        waitFor("comment held") { db { server.db.t("liveComments").any { it.l("userId") == memberId && it.s("content") == "想要两袋大米" } } }
        // The whole list must still match the store, and the new comment must be the last row.
        waitFor("comment shown") { shown() == expected() && shown().last() == "${nick(memberId)}：想要两袋大米" }

        // Baseline like count, read from the stored room before the tap.
        val likes = room(1).l("likeCount")
        a.click(R.id.btnLike)
        // One tap must raise both the stored count and the button label by exactly one.
        waitFor("like") { room(1).l("likeCount") == likes + 1 && a.text(R.id.btnLike) == "${likes + 1}" }

        // an empty comment is not sent
        val posts = server.requests.count { it.method == "POST" && it.path == "/api/live/rooms/1/messages" }
        // Idling 3.5 s covers a full 3 s poll, so a send that goes out late would still be
        // counted.
        a.type(R.id.etComment, "   "); a.click(R.id.btnSendComment); idleFor(3500)
        assertEquals(posts, server.requests.count { it.method == "POST" && it.path == "/api/live/rooms/1/messages" })
        waitFor("list unchanged") { shown() == expected() }
    }

    /**
     * Tracks one coupon type across claiming, refusal and collapsing into the event-icon row.
     */
    @Test fun couponClaimedFromTheOverlayAndFromItsCollapsedIcon() {
        val a = enterAsMember()
        val type = db { server.db.get("couponTypes", 5001)!! }
        // Unused held copies of coupon type 5001 for the member; the count must grow by exactly
        // one across the whole test.
        fun held() = db { server.db.t("userCoupons").filter { it.l("userId") == memberId && it.l("couponId") == 5001L && !it.b("used") } }
        val before = held().size
        val row = a.findViewById<ViewGroup>(R.id.layoutEventIcons)
        // The icon row also holds the lucky-bag button, which is excluded so only coupon icons are
        // counted.
        fun icons() = (0 until row.childCount).map { row.getChildAt(it) }.filter { it.id != R.id.btnLuckyBag }
        // pushed: the backdrop collapses it to an icon, a tap on the icon claims it and the icon goes
        server.pushCoupon(1, 5001)
        // The overlay is recognised by its title matching the pushed coupon type's name.
        waitFor("coupon overlay") { a.shown(R.id.layoutEventOverlay) && a.text(R.id.tvEventTitle) == type.s("name") }
        // A tap on the backdrop does not claim; it hides the overlay and leaves exactly one icon.
        a.click(R.id.layoutEventOverlay)
        assertTrue(!a.shown(R.id.layoutEventOverlay) && icons().size == 1)
        icons()[0].performClick()
        assertToast("优惠券已领取")
        // The claim from the icon must store one new user coupon, and the icon must then be
        // removed.
        assertEquals(before + 1, held().size)
        assertTrue(icons().isEmpty())

        // pushed again: the overlay's own button gets the stand-in's refusal
        server.pushCoupon(1, 5001)
        waitFor("coupon overlay again") { a.shown(R.id.layoutEventOverlay) }
        // The same coupon pushed a second time: the server refuses the repeat claim and the
        // refusal text reaches a toast.
        a.click(R.id.btnEventAction)
        assertToast("已领取过该优惠券")
        // and from the icon: refused, the icon stays and can be tapped again
        server.pushCoupon(1, 5001)
        // Waiting for the action button to be enabled as well ensures the previous claim has
        // finished before this push is handled.
        waitFor("coupon overlay a third time") { a.shown(R.id.layoutEventOverlay) && a.findViewById<View>(R.id.btnEventAction).isEnabled }
        a.click(R.id.layoutEventOverlay)
        icons().single().performClick()
        // The icon must be enabled again after the refusal, so it can be retried; the held count
        // below stays unchanged.
        waitFor("icon enabled again") { toastText() == "已领取过该优惠券" && icons().single().isEnabled }
        assertEquals(before + 1, held().size)
        // a coupon still open when another is pushed moves to the icon row
        server.pushCoupon(1, 2)
        // Coupon 2 is opened first and left open.
        waitFor("新人5元券 overlay") { a.text(R.id.tvEventTitle) == "新人5元券" && a.findViewById<View>(R.id.btnEventAction).isEnabled }
        server.pushCoupon(1, 5001)
        // Pushing 5001 while coupon 2 is still open moves coupon 2 into the row; together with the
        // refused 5001 icon kept from before, that makes two.
        waitFor("the first coupon collapses") { a.shown(R.id.layoutEventOverlay) && a.text(R.id.tvEventTitle) == type.s("name") && icons().size == 2 }
    }

    @Test fun luckyBagPushedEnteredStatusAndWinners() {
        // Uses its own room with a stream so the lucky-bag events do not touch room 1.
        addRoom(5002, "/files/clip.wav")
        val a = enterAsMember(5002)
        // The draw time lies far ahead, so the bag stays ACTIVE until the test moves it into the
        // past further down.
        val bag = db { server.db.add("luckyBags", "id" to 5001L, "roomId" to 5002L, "title" to "惊喜福袋", "prizeName" to "大米一袋", "status" to "ACTIVE",
            "drawAt" to "2030-01-01T21:00:00", "winnerCount" to 1, "entrants" to mutableListOf<Any?>(), "winners" to mutableListOf<Any?>()) }
        // The event carries only the bag id, so the room has to fetch the bag details itself.
        server.pushLiveEvent(5002, "LUCKY_BAG", "luckyBagId" to 5001L)
        waitFor("lucky bag shows") { a.shown(R.id.btnLuckyBag) && a.text(R.id.tvLuckyBagTitle) == "🎁 惊喜福袋" }

        a.click(R.id.btnLuckyBag)
        // Before entering, the action button offers to take part.
        assertEquals("立即参与", a.text(R.id.btnEventAction))
        a.click(R.id.btnEventAction)
        // Success needs both the stored entrant and the button switching to its entered label.
        waitFor("entered") { memberId in db { ids(bag, "entrants") } && a.text(R.id.btnEventAction) == "已参与" }
        // The description shows the stored entrant count, here 1 after the member joins.
        waitFor("entrants shown") { "参与人数：${db { ids(bag, "entrants").size }}人" in a.text(R.id.tvEventDesc) }

        a.click(R.id.layoutLuckyBagOverlay)
        waitFor("status dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // A tap on the bag overlay shows a status dialog whose message states the stored entrant
        // count.
        assertTrue("已有 ${db { ids(bag, "entrants").size }} 人参与" in shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // the draw time passes: the draw event brings the winners
        db { bag["drawAt"] = "2025-01-01T00:00:00" }
        // After the draw, the status must be FINISHED and the winners line must join the winners'
        // nicknames with "、" in stored order.
        waitFor("winners") { db { bag.s("status") == "FINISHED" } && a.text(R.id.tvLuckyBagWinners) == "中奖：" + db { ids(bag, "winners").joinToString("、") { nick(it)!! } } }
    }

    /**
     * Three events pushed back to back; each must reach its own view, with none overwriting
     * another.
     */
    @Test fun explainedProductHotSaleAndOrderPopup() {
        val a = enterAsMember()
        // The last stored product of room 1; its shown name comes from the product's master row,
        // not the product row.
        val rp = db { server.db.t("roomProducts").last { it.l("roomId") == 1L } }
        val name = db { server.db.get("masters", server.db.get("products", rp.l("productId"))!!.l("masterId"))!!.s("name") }
        server.pushLiveEvent(1, "EXPLAIN", "roomProductId" to rp.l("id"))
        server.pushLiveEvent(1, "HOT_SALE", "text" to "🔥 土鸡蛋抢购中")
        server.pushLiveEvent(1, "ORDER", "userId" to 8L, "nickname" to nick(8))
        // The explain bar prefixes the master name; the product card below shows the bare name.
        waitFor("explain bar") { a.shown(R.id.explainBar) && a.text(R.id.tvExplainBars) == "讲解中：$name" }
        assertEquals(name, a.text(R.id.tvProductName))
        waitFor("hot banner and order popup") { a.shown(R.id.hotBanner) && a.shown(R.id.tvOrderPopup) }
        // The hot-sale text appears verbatim, and the order popup puts the buyer's nickname before
        // its suffix.
        assertEquals(listOf("🔥 土鸡蛋抢购中", "${nick(8)} 刚刚下单"), listOf(a.text(R.id.tvHotSale), a.text(R.id.tvOrderPopup)))
    }

    /** Opens the cart's product list and the checkout sheet of row [index]; returns the sheet. */
    private fun checkout(a: LiveRoomActivity, index: Int): Dialog {
        // Opens the product list sheet from the cart button.
        a.click(R.id.btnShoppingCart)
        // Room 1's product names in table order; the sheet must list them in the same order.
        val names = db { server.db.t("roomProducts").filter { it.l("roomId") == 1L }
            .map { server.db.get("masters", server.db.get("products", it.l("productId"))!!.l("masterId"))!!.s("name") } }
        // Compares childCount, so every product must be laid out in the sheet at once.
        waitFor("products sheet") { dialog()?.findViewById<RecyclerView>(R.id.rvProducts)?.childCount == names.size }
        val rows = dialog()!!.findViewById<RecyclerView>(R.id.rvProducts).rows()
        assertEquals(names, rows.map { it.findViewById<TextView>(R.id.tvProductName).text.toString() })
        rows[index].findViewById<View>(R.id.btnBuyProduct).performClick()
        // The checkout sheet counts as open once its name field shows the chosen row's product.
        waitFor("checkout sheet") { dialog()?.findViewById<TextView>(R.id.tvChkName)?.text?.toString() == names[index] }
        // The returned dialog is the checkout sheet that replaced the product list as the latest
        // showing dialog.
        return dialog()!!
    }

    /**
     * Pays from the sheet, finds the created order through the caller's lookup, checks the opened
     * pay URL and then marks the order paid on the server.
     */
    private fun payAndMarkPaid(a: LiveRoomActivity, sheet: Dialog, order: () -> Row?): Row {
        sheet.findViewById<View>(R.id.btnChkPay).performClick()
        // The order lookup is supplied by the caller because live-room orders and exchange orders
        // are found by different fields.
        waitFor("order created") { order() != null }
        val o = order()!!
        // PayHelper opens the payment's pay URL; the payment itself stays unpaid until the test marks it paid
        var opened: Intent? = null
        // Keeps the first intent taken from the started-activity queue and waits until it is a
        // VIEW intent.
        waitFor("pay url opened") { opened = opened ?: shadowOf(a).nextStartedActivity; opened?.action == Intent.ACTION_VIEW }
        // The opened URL must be the payUrl of the order's latest stored payment.
        assertEquals(db { server.db.t("payments").last { it.l("orderId") == o.l("id") }.s("payUrl") }, opened!!.dataString)
        // The payment stays unpaid until this call, so the success toast can only appear after it.
        server.markPaid(o.l("id"))
        return o
    }

    /**
     * One purchase with a chosen SKU, quantity 2, a coupon and delivery, then one exchange paid
     * with vouchers.
     */
    @Test fun roomProductCheckoutWithSkuCouponDeliveryAndExchange() {
        val a = enterAsMember()
        val sheet = checkout(a, 0)
        val chips = sheet.findViewById<ViewGroup>(R.id.chipChkSkus)
        // The chips must list master 1's SKUs in table order; the last one is picked.
        val skus = db { server.db.t("skus").filter { it.l("productMasterId") == 1L } }
        assertEquals(skus.map { it.s("specDesc") }, (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        val sku = skus.last()
        (0 until chips.childCount).map { chips.getChildAt(it) }.first { (it as TextView).text == sku.s("specDesc") }.performClick()
        // One tap on plus takes the quantity from 1 to 2.
        sheet.findViewById<View>(R.id.btnChkPlus).performClick()
        assertEquals("2", (sheet.findViewById<TextView>(R.id.tvChkQty)).text.toString())
        // the member's unused coupon within its threshold
        sheet.findViewById<View>(R.id.rowChkCoupon).performClick()
        val picker = dialog() as AlertDialog
        val lv = picker.listView
        // Position 1 is taken as the first coupon entry, which the query below expects to be the
        // newest eligible coupon.
        lv.performItemClick(lv.adapter.getView(1, null, lv), 1, lv.adapter.getItemId(1))
        // the picker's first coupon: the newest unused, unexpired, non-physical one the member holds
        val uc = db { server.db.t("userCoupons").filter { it.l("userId") == memberId && !it.b("used") && it.s("expiresAt")!! > now() &&
            server.db.get("couponTypes", it.l("couponId"))!!.s("type") != "PHYSICAL" }.maxBy { it.l("id") } }
        val ct = db { server.db.get("couponTypes", uc.l("couponId"))!! }
        // Worked example: a 1990-cent SKU gives a total of 3980, and a 500-cent discount makes the
        // button read "立即支付 ¥34.80".
        val total = sku.l("priceCents") * 2
        assertEquals("${ct.s("name")} -${yuan(ct.l("discountCents"))}", sheet.findViewById<TextView>(R.id.tvChkCoupon).text.toString())
        assertEquals("立即支付 ${yuan(total - ct.l("discountCents"))}", sheet.findViewById<TextView>(R.id.btnChkPay).text.toString())
        // Selects delivery, which the order must store as DELIVERY.
        sheet.findViewById<RadioButton>(R.id.rbChkDelivery).performClick()

        // The new order is the member's last one with source LIVE_ROOM.
        val o = payAndMarkPaid(a, sheet) { db { server.db.t("orders").lastOrNull { it.l("userId") == memberId && it.s("orderSource") == "LIVE_ROOM" } } }
        // The order must record the room, delivery, the chosen coupon, the undiscounted total and
        // the discounted pay amount.
        assertEquals(listOf(1L, "DELIVERY", uc.l("id"), total, total - ct.l("discountCents")),
            listOf(o.l("liveRoomId"), o.s("deliveryType"), o.l("userCouponId"), o.l("totalCents"), o.l("payCents")))
        val item = db { server.db.t("orderItems").single { it.l("orderId") == o.l("id") } }
        // A single order item with the chosen SKU and quantity 2.
        assertEquals(listOf(sku.l("id"), 2L), listOf(item.l("skuId"), item.l("quantity")))
        waitFor("paid") { toastText() == "支付成功！" }

        // an exchange product deducts vouchers
        val vouchers = server.userByPhone(member)!!.i("vouchers")
        val sheet2 = checkout(a, 1)
        val ex = payAndMarkPaid(a, sheet2) { db { server.db.t("orders").lastOrNull { it.l("userId") == memberId && it.b("isExchange") } } }
        assertEquals(1L, ex.l("liveRoomId"))
        val used = ex.i("vouchersUsed")
        // The balance must drop by exactly the vouchersUsed stored on the exchange order, and the
        // toast reports that same number.
        assertEquals(vouchers - used, server.userByPhone(member)!!.i("vouchers"))
        waitFor("exchanged") { toastText() == "兑换成功！已扣除${used}张通用券" }
    }

    @Test fun myBenefitsInThisRoom() {
        val a = enterAsMember()
        a.click(R.id.btnBenefits)
        waitFor("benefits dialog") { dialog() is AlertDialog }
        // Counts distinct coupon types the member holds, used or not, so two copies of one type
        // count once.
        val coupons = db { server.db.t("userCoupons").filter { it.l("userId") == memberId }.map { it.l("couponId") }.distinct().size }
        val inBag = db { server.db.t("luckyBags").any { it.l("roomId") == 1L && memberId in ids(it, "entrants") } }
        // The entered flag is true if the member is an entrant of any lucky bag in room 1.
        assertEquals("已领优惠券：$coupons 张\n福袋：${if (inBag) "已参与" else "未参与"}", dialog()!!.message())
    }

    /**
     * The member enters first and stays a viewer; the store owner then opens the same room and
     * sees who of store 1 is watching.
     */
    @Test fun storeOwnerSeesMembersInRoomAndRemindsTheRest() {
        enterAsMember()
        // An extra store-1 member who never joins, so they start in the not-watching group.
        val extra = db { server.db.add("users", "id" to 5001L, "publicId" to "U5001", "phone" to "13810150001", "password" to "123456",
            "nickname" to "会员钱七", "role" to "MEMBER", "storeId" to 1L, "points" to 0, "vouchers" to 0, "redPacketCents" to 0) }
        // Switches to the store owner; the member's activity is never destroyed, so the member
        // stays in viewers.
        signInAs("13800000005")
        val a = enter(Intent(app, LiveRoomActivity::class.java).putExtra("room_id", 1L)).get()
        assertTrue(a.shown(R.id.btnStoreManager))
        a.click(R.id.btnStoreManager)
        waitFor("members dialog") { dialog() is AlertDialog }
        val members = db { server.db.t("users").filter { it.s("role") == "MEMBER" && it.l("storeId") == 1L } }
        // Splits store 1's members by presence in room 1's stored viewers.
        val (inRoom, out) = members.partition { it.l("id") in viewers(1) }
        assertTrue(memberId in inRoom.map { it.l("id") })
        // The header shows watching over total, for example "会员观看 1/3".
        assertTrue("会员观看 ${inRoom.size}/${members.size}" in texts(dialog()!!.window!!.decorView))
        // Each absent member's nickname, followed by a space, must appear in the dialog message.
        assertTrue(out.all { "${it.s("nickname")} " in dialog()!!.message() })

        // one of them moves to another store before the reminder: the stand-in counts it failed
        db { extra["storeId"] = 2L }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only absent members still in store 1 count as reminded; with three absent and the extra
        // member moved to store 2, that gives 2 sent and 1 failed.
        val sent = out.count { it.l("storeId") == 1L }
        assertToast("已提醒 $sent 人，失败 ${out.size - sent} 人")
        // User 8 must receive a LIVE_REMIND notification.
        assertTrue(db { server.db.t("notifications").any { it.l("userId") == 8L && it.s("type") == "LIVE_REMIND" } })
    }

    @Test fun reportReachesTheStandInAsFeedback() {
        val a = enterAsMember()
        a.click(R.id.btnReport)
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A report is stored as feedback whose content starts with the report marker.
        fun report() = db { server.db.t("feedbacks").lastOrNull { it.l("userId") == memberId && it.s("content")!!.startsWith("【举报】") } }
        waitFor("report held") { report() != null }
        val fb = report()!!
        // The exact stored text: the default reason selected in the dialog plus the reported
        // room's id.
        assertEquals("【举报】原因：违法违规内容\n【举报对象】直播间#1", fb.s("content"))
        // Success shows as a further dialog containing the confirmation text.
        waitFor("report dialog") { dialog()?.let { "举报已提交" in texts(it.window!!.decorView) } == true }
    }
}
