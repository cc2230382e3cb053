/*
 * Drives the member's marketing screens under Robolectric and checks what they render against rows
 * read from the server's tables. It covers the coupon list's three status tabs, the
 * physical-coupon group with its QR dialog and the voucher card, points exchange success and
 * refusal, and the exchange record tabs with detail and paged voucher log. The signIn method runs
 * before each test, so every screen opens as this member. Each test opens a screen, waits with
 * idleUntil for its loads, then compares joined row texts from rows and texts with expectations
 * built from the tables. Tests that change server state recompute the affected values after the
 * change.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.stubs.b
import com.sydanix.v2.app.stubs.i
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.logVoucher
import com.sydanix.v2.app.stubs.now
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.ui.marketing.CouponListActivity
import com.sydanix.v2.app.ui.marketing.ExchangeDetailActivity
import com.sydanix.v2.app.ui.marketing.ExchangeRecordActivity
import com.sydanix.v2.app.ui.marketing.PointsExchangeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Marketing jobs of the member 13800000007: coupons, physical coupons and vouchers, points exchange, exchange records. */
class MarketingJobsTest : AppTestBase() {
    /**
     * User id that the coupon, physical coupon, record and log rows are filtered by. The
     * expectations only match the screens if this is the id of the account signIn uses.
     */
    private val member = 7L

    /**
     * JUnit calls this before every test, so each test starts signed in as this member.
     */
    @Before fun signIn() = signInAs("13800000007")

    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    /**
     * One space-joined string per attached child of the list. Rows scrolled out of view have no
     * child view, so they are absent from the result.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    /**
     * Selects the tab at pos. The !! throws when the layout has fewer tabs than pos + 1.
     */
    private fun Activity.selectTab(id: Int, pos: Int) = findViewById<TabLayout>(id).getTabAt(pos)!!.select()
    /**
     * Returns the most recent dialog only while it is still showing, so a dismissed dialog reads
     * as null.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Tab 0 is already selected when the screen opens, so only tabs 1 and 2 are clicked.
     */
    @Test fun couponTabsShowTheMembersCouponsOfEachStatus() {
        val list = open(CouponListActivity::class.java)
        listOf("UNUSED", "USED", "EXPIRED").forEachIndexed { tab, status ->
            if (tab > 0) list.selectTab(R.id.tabStatus, tab)
            // Expected entries for the current tab, each made of coupon name, expiry date (the
            // first 10 characters) and used state. Physical coupon types are left out of the
            // UNUSED tab because they appear there as a group row instead.
            val mine = db {
                server.db.t("userCoupons").filter { c ->
                    val expired = (c.s("expiresAt") ?: "9") < now()
                    // USED takes every used coupon whatever its expiry. EXPIRED and the default
                    // UNUSED split the unused ones by the expiry test, so each coupon lands in
                    // exactly one tab.
                    c.l("userId") == member && when (status) { "USED" -> c.b("used"); "EXPIRED" -> !c.b("used") && expired; else -> !c.b("used") && !expired }
                }.map { it to server.db.t("couponTypes").first { t -> t.l("id") == it.l("couponId") } }
                    .filter { status != "UNUSED" || it.second.s("type") != "PHYSICAL" }
                    .map { (c, t) -> listOf(t.s("name")!!, "有效期至 " + c.s("expiresAt")!!.take(10), if (c.b("used")) "已使用" else "未使用") }
            }
            // On the UNUSED tab the list starts with one extra row, the physical-coupon group
            // checked in the next test. The count and the comparison skip it; the other tabs have
            // no such row.
            val groups = if (status == "UNUSED") 1 else 0
            // each shown row holds its coupon's name, expiry and state
            fun shown() = rows(list.rv(R.id.rvCoupons)).drop(groups).map { r -> mine.firstOrNull { e -> e.all { r.contains(it) } } }
            // Each shown row is matched to the expected entry whose three parts all occur in its
            // text, and an unmatched row maps to null. The sets ignore order, and the child count
            // catches rows that a set comparison alone would merge.
            assertTrue(status, idleUntil { list.rv(R.id.rvCoupons).childCount == groups + mine.size && shown().toSet() == mine.toSet() })
        }
        // Guards the seed: the physical-coupon exclusion above is only exercised while the member
        // holds an unused coupon of coupon id 3.
        assertTrue("a physical user coupon is seeded", db {
            server.db.t("userCoupons").any { it.l("userId") == member && it.l("couponId") == 3L && !it.b("used") } })
    }

    @Test fun physicalCouponGroupsAndVoucherCard() {
        val list = open(CouponListActivity::class.java)
        // Counts the member's unused physical coupons with this main title; the group row and the
        // QR payload both carry this count.
        val held = db { server.db.t("physicalCoupons").count { it.l("userId") == member && it.s("status") == "UNUSED" && it.s("mainTitle") == "鸡蛋" } }
        val vouchers = db { server.userByPhone("13800000007")!!.i("vouchers") }
        // The first row on the default tab is the group: the title, two spaces, then the count.
        assertTrue(idleUntil { rows(list.rv(R.id.rvCoupons)).firstOrNull() == "鸡蛋  ×${held}张" })
        assertTrue(idleUntil { texts(list.findViewById(R.id.cardVoucherBalance)).contains("$vouchers 张") })

        list.rv(R.id.rvCoupons).getChildAt(0).performClick()
        assertTrue(idleUntil { latestDialog() != null })
        // The QR payload holds the signed-in user id, the title and the held count. findImage
        // locates the bitmap inside the dialog so it can be decoded.
        assertEquals("jczp://coupon/batch-verify/${TokenStore.userId}/鸡蛋/$held", decodeQr(findImage(latestDialog()!!.window!!.decorView)))

        list.click(R.id.cardVoucherBalance)
        val records = startedFrom(list, ExchangeRecordActivity::class.java)!!
        // The voucher card opens the record screen on tab index 2. The default of 0 makes a
        // missing extra fail this check.
        assertEquals(2, records.getIntExtra("tab_index", 0))
    }

    /**
     * Depth-first search for the first ImageView that holds a BitmapDrawable. A branch without one
     * throws, runCatching turns that into null so the next child is tried, and firstNotNullOf
     * throws when no child yields one.
     */
    private fun findImage(v: android.view.View): ImageView = when {
        v is ImageView && v.drawable is BitmapDrawable -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findImage(v.getChildAt(it)) }.getOrNull() }
        else -> error("no image")
    }

    @Test fun exchangeLowersPointsAndShowsTheCode() {
        val shop = open(PointsExchangeActivity::class.java)
        // The same row object is read again after the exchange, so points keeps the balance from
        // before it.
        val user = server.userByPhone("13800000007")!!
        val points = user.l("points")
        assertTrue(idleUntil { shop.findViewById<android.widget.TextView>(R.id.tvPoints).text == "我的积分：$points ｜ 通用券：${user.i("vouchers")} 张" })
        val items = db { server.db.t("pointsItems").filter { it.s("status") != "OFF" } }
        assertTrue(idleUntil { shop.rv(R.id.rvItems).childCount == items.size })
        // First affordable points item. Its index in the filtered table is used as a child index,
        // which assumes the list shows items in table order and that this row is on screen.
        val cup = items.first { it.s("costType") == "POINTS" && it.l("costPoints") <= points }
        val at = items.indexOf(cup)

        // The exchange button opens a confirm dialog; its positive button sends the exchange.
        shop.rv(R.id.rvItems).getChildAt(at).findViewById<android.view.View>(R.id.btnExchange).performClick()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The success dialog is recognised by its exchange code view. The test waits for it before
        // reading the new record.
        assertTrue(idleUntil { (latestDialog() as? AlertDialog)?.findViewById<android.widget.TextView>(R.id.tvExchangeCode) != null })
        // The member's last record in the table is taken as the one just created.
        val record = db { server.db.t("exchangeRecords").last { it.l("userId") == member } }
        // The balance drops by exactly the item's cost; for example, 500 points and a 300-point
        // item leave 200.
        assertEquals(points - cup.l("costPoints"), user.l("points"))
        val success = latestDialog() as AlertDialog
        assertEquals(record.s("exchangeCode"), success.findViewById<android.widget.TextView>(R.id.tvExchangeCode)!!.text.toString())
        assertTrue(idleUntil { shop.findViewById<android.widget.TextView>(R.id.tvPoints).text.startsWith("我的积分：${points - cup.l("costPoints")}") })
        // The success dialog's negative button leads to the exchange records.
        success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(startedFrom(shop, ExchangeRecordActivity::class.java) != null)

        // The toolbar action is a second route to the same records screen.
        shop.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_exchange_records, 0)
        assertTrue(startedFrom(shop, ExchangeRecordActivity::class.java) != null)
    }

    @Test fun exchangeCostingMorePointsThanHeldIsRefused() {
        val shop = open(PointsExchangeActivity::class.java)
        val user = server.userByPhone("13800000007")!!
        val items = db { server.db.t("pointsItems").filter { it.s("status") != "OFF" } }
        // First points item dearer than the balance; first throws if the seed has none.
        val dear = items.first { it.s("costType") == "POINTS" && it.l("costPoints") > user.l("points") }
        assertTrue(idleUntil { shop.rv(R.id.rvItems).childCount == items.size })
        // Rows outside the viewport have no child view, so the item is scrolled in and layout is
        // given time before its row is searched.
        shop.rv(R.id.rvItems).scrollToPosition(items.indexOf(dear)); idleFor(100)
        val row = (0 until shop.rv(R.id.rvItems).childCount).map { shop.rv(R.id.rvItems).getChildAt(it) }.first { texts(it).contains(dear.s("name")) }
        row.findViewById<android.view.View>(R.id.btnExchange).performClick()
        // Points are read just before confirming, so the check covers only the confirm step.
        val before = user.l("points")
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertToast("积分不足")
        // The refused exchange leaves the balance unchanged.
        assertEquals(before, user.l("points"))
    }

    @Test fun exchangeRecordsTabsDetailAndPagedVoucherLog() {
        val shop = open(PointsExchangeActivity::class.java)
        val user = server.userByPhone("13800000007")!!
        db {
            // A completed points record with a known code and time, so the detail screen's fields
            // can be checked exactly.
            server.db.add("exchangeRecords", "userId" to member, "itemId" to 1L, "productName" to "保温杯",
                "exchangeType" to "POINTS", "exchangeCode" to "EX8100AB", "status" to "COMPLETED", "createdAt" to "2025-05-01T09:30:00")
            // 25 log entries numbered 0 to 24 put the log past its first page of 20, with #24 the
            // newest.
            repeat(25) { server.logVoucher(user, 1, "GIFT", "门店赠送 #$it") }
        }
        shop.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_exchange_records, 0)
        // The records screen is opened from the intent the shop actually started.
        val records = open(ExchangeRecordActivity::class.java, startedFrom(shop, ExchangeRecordActivity::class.java)!!)
        val rv = records.rv(R.id.rvRecords)
        assertTrue(idleUntil { rows(rv).any { it.contains("EX8100AB") } })
        rv.getChildAt(rows(rv).indexOfFirst { it.contains("EX8100AB") }).performClick()
        val detail = open(ExchangeDetailActivity::class.java, startedFrom(records, ExchangeDetailActivity::class.java)!!)
        // The detail shows the type as a label and the time without the T separator or the
        // seconds.
        assertEquals(listOf("EX8100AB", "保温杯", "兑换类型：积分兑换", "兑换时间：2025-05-01 09:30", "已完成"),
            listOf(R.id.tvExchangeCode, R.id.tvProductName, R.id.tvTypeLine, R.id.tvTimeLine, R.id.tvStatusBig).map { detail.findViewById<android.widget.TextView>(it).text.toString() })
        val bars = (detail.findViewById<ImageView>(R.id.ivBarcode).drawable as BitmapDrawable).bitmap
        // Row 80 of the barcode bitmap must contain a black pixel. getPixel throws if the bitmap
        // is 80 or fewer pixels tall.
        assertTrue((0 until bars.width).any { bars.getPixel(it, 80) == android.graphics.Color.BLACK })

        records.selectTab(R.id.tabType, 1)
        val physical = db { server.db.t("physicalCoupons").count { it.l("userId") == member } }
        // Tab 1 lists all of the member's physical coupons, and the first one shown is not yet
        // verified.
        assertTrue(idleUntil { rv.adapter!!.itemCount == physical && rows(rv).first().contains("未核销") })

        records.selectTab(R.id.tabType, 2)
        val logs = db { server.db.t("voucherLogs").count { it.l("userId") == member } }
        // Only the first page of 20 entries loads, although the member has more logs.
        assertTrue(idleUntil { rv.adapter!!.itemCount == 20 })
        // the balance comes in its own answer
        assertTrue(idleUntil { texts(records.findViewById(R.id.cardVoucherBalance)).contains("${user.i("vouchers")} 张") })
        // The newest entry, #24, comes first.
        assertTrue(idleUntil { rows(rv).firstOrNull()?.contains("门店赠送 #24") == true })
        // a row of normal height shows the remark and time beside the change and balance
        val row = rv.getChildAt(0)
        // The remark and time views must both have been laid out with a width, and a row must be
        // shorter than a quarter of the list.
        assertTrue(row.findViewById<View>(R.id.tvLogRemark).width > 0 && row.findViewById<View>(R.id.tvLogTime).width > 0 && row.height < rv.height / 4)
        // Scrolling far past the end loads further pages until the adapter holds every log of the
        // member.
        rv.scrollBy(0, 100_000)
        assertTrue(idleUntil { rv.adapter!!.itemCount == logs })
    }
}
