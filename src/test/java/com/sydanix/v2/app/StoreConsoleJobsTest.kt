/*
 * Drives each store-console job end to end under Robolectric. A test signs in as the store owner
 * or employee and finds the console row by its title. It opens the activity that row started with
 * the same intent, acts on the screen and compares what it shows with rows read from the fake
 * server's tables inside db { }. Expected values are mostly recomputed from those tables, so
 * seeded data can change without editing numbers here. Some tests seed rows first, with paidOrders
 * or direct inserts, before opening the screen, so its first load already sees them.
 */
package com.sydanix.v2.app

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.client.android.Intents
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.asLong
import com.sydanix.v2.app.stubs.fmt
import com.sydanix.v2.app.stubs.ids
import com.sydanix.v2.app.ui.admin.StoreDeliveryActivity
import com.sydanix.v2.app.ui.admin.StoreLiveManageActivity
import com.sydanix.v2.app.ui.auth.BindStoreActivity
import com.sydanix.v2.app.ui.chat.ChatActivity
import com.sydanix.v2.app.ui.chat.MediaPreviewActivity
import com.sydanix.v2.app.ui.content.VideoListActivity
import com.sydanix.v2.app.ui.main.ConsoleFragment
import com.sydanix.v2.app.ui.main.MessageFragment
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.store.CouponVerifyRecordActivity
import com.sydanix.v2.app.ui.store.CreateMemberGroupActivity
import com.sydanix.v2.app.ui.store.OrderVerifyActivity
import com.sydanix.v2.app.ui.store.PickupQrActivity
import com.sydanix.v2.app.ui.store.StoreDataActivity
import com.sydanix.v2.app.ui.store.StoreEmployeeActivity
import com.sydanix.v2.app.ui.store.StoreMemberActivity
import com.sydanix.v2.app.ui.store.StoreMemberDetailActivity
import com.sydanix.v2.app.ui.store.StoreQrActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalDateTime

/** The store owner's and employee's console jobs, each opened from its console row. */
class StoreConsoleJobsTest : AppTestBase() {
    /**
     * Phones of the store owner and the employee; storeOf, membersOf and fromConsole derive
     * everything else from them.
     */
    private val owner = "13800000005"
    private val employee = "13800000006"

    /**
     * The !! makes a phone missing from the fake server's users fail the test right here.
     */
    private fun user(phone: String) = server.userByPhone(phone)!!
    private fun storeOf(phone: String) = db { server.db.need("stores", user(phone)["storeId"].asLong()) }
    /**
     * Members are users with role MEMBER whose storeId is the given store; screen counts,
     * nicknames and notifications are checked against this list.
     */
    private fun membersOf(storeId: Long) = db { server.db.t("users").filter { it["role"] == "MEMBER" && it["storeId"].asLong() == storeId } }

    /** Signs in [phone], taps the console row titled [title] and returns the intent it starts. */
    private fun console(phone: String, title: String, cls: Class<*>): Intent {
        // Signing in opens the main screen, whose console tab holds the list of jobs.
        val main = openMain(phone)
        val rv = main.tab(R.id.nav_console, ConsoleFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_console)
        // Waits for more than one row, so the scan below does not start on a list that is still
        // loading; the extra 100 ms lets the remaining rows settle.
        assertTrue(idleUntil { (rv.adapter?.itemCount ?: 0) > 1 })
        idleFor(100)
        for (i in 0 until rv.adapter!!.itemCount) {
            // Each position is scrolled into view first, because findViewHolderForAdapterPosition
            // returns null for rows that are not laid out; such rows are skipped by continue.
            rv.scrollToPosition(i); idleFor(20)
            val v = rv.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            // The first row whose texts contain the title is clicked, and the intent it starts
            // must target cls, or the !! fails.
            if (title in texts(v)) { v.performClick(); return startedFrom(main, cls)!! }
        }
        // Reached only when no row carries the title for this account's console.
        error("no console row $title for $phone")
    }
    /**
     * Opens cls with the exact intent the row started, so any extras the row put in reach the
     * activity.
     */
    private fun <T : Activity> fromConsole(phone: String, title: String, cls: Class<T>): T = open(cls, console(phone, title, cls))

    /**
     * Depth-first list of a view and all of its descendants, each parent before its children; a
     * view that is not a ViewGroup yields only itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Null when no dialog has been shown yet.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()
    /**
     * EditTexts of the dialog in view-tree order, so index 0 is the first field in the layout.
     */
    private fun edits(d: Dialog) = views(d.window!!.decorView).filterIsInstance<EditText>()
    /**
     * The cast means this works only on androidx AlertDialogs.
     */
    private fun ok(d: Dialog) = (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    /**
     * Only the rows currently attached to the RecyclerView, not the adapter's full list; the 50 ms
     * idle lets a pending layout attach them first.
     */
    private fun rows(rv: RecyclerView): List<List<String>> {
        idleFor(50)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }
    private fun TextView.str() = text.toString()
    /**
     * Cents to yuan with thousands grouping and two decimals: 123456 becomes ¥1,234.56.
     */
    private fun yuan(c: Long) = "¥" + java.text.DecimalFormat("#,##0.00").format(c / 100.0)


    /** Taps the save button and reads back the gallery's newest image: its name, folder and the QR text of the PNG. */
    private fun saveToGallery(a: Activity, button: Int): List<String> {
        a.click(button)
        // The save must raise its toast before the media store is read.
        assertToast("已保存到相册")
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cols = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH)
        // No sort order is passed, so moveToLast takes the last row the provider returns as the
        // image just saved.
        a.contentResolver.query(images, cols, null, null, null)!!.use { c ->
            assertTrue(c.moveToLast())
            val png = a.contentResolver.openInputStream(android.content.ContentUris.withAppendedId(images, c.getLong(0)))!!.use { it.readBytes() }
            // The first four bytes must be the PNG signature; ISO-8859-1 maps each byte to exactly
            // one char, so 0x89 compares as a single char.
            assertEquals("\u0089PNG", String(png, 0, 4, Charsets.ISO_8859_1))
            // RELATIVE_PATH ends in a slash, which is trimmed so callers compare a plain folder
            // path.
            return listOf(c.getString(1), c.getString(2).trimEnd('/'), decodeQr(BitmapFactory.decodeByteArray(png, 0, png.size)))
        }
    }

    /** Paid orders of store 1 on several days (what checkout and billing leave behind), one refunded. */
    private fun paidOrders() = db {
        val now = LocalDateTime.now()
        // Five paid times, spread over the stat tabs: minutes ago, yesterday, early on the first
        // of this month, mid last month, and a fixed time that only the all-time range holds.
        val at = listOf(now.minusMinutes(5), now.minusDays(1), now.withDayOfMonth(1).withHour(0).withMinute(30),
            now.minusMonths(1).withDayOfMonth(15), LocalDateTime.of(2024, 1, 1, 10, 0))
        // Index i gives order id 7001+i, user 7 or 8 alternating, total 1000×(i+1) and pay
        // 900×(i+1) cents; for example, i=1 is order 7002 for user 8 paying 1800.
        at.forEachIndexed { i, t ->
            server.db.add("orders", "id" to 7001L + i, "orderNo" to "JC7${i}01", "userId" to 7L + i % 2, "storeId" to 1L, "planId" to 1L,
                "status" to "COMPLETED", "totalCents" to 1000L * (i + 1), "payCents" to 900L * (i + 1), "deliveryType" to "PICKUP",
                "paidAt" to fmt(t), "createdAt" to fmt(t))
        }
        // Refunds 900 cents of order 7002, decided a minute ago, so it counts only in the ranges
        // that contain the present moment.
        server.db.add("refunds", "id" to 7101L, "orderId" to 7002L, "storeId" to 1L, "amountCents" to 900L, "status" to "APPROVED",
            "decidedAt" to fmt(now.minusMinutes(1)))
        // Sets lastLiveAt for one user; the viewers card counts members by this field.
        user("13800000008")["lastLiveAt"] = fmt(now.minusDays(1))
    }

    @Test fun storeDataEachPeriod() {
        paidOrders()
        val a = fromConsole(owner, "门店数据", StoreDataActivity::class.java)
        // Every range is half-open, [from, to), and built from today's midnight. Ranges that reach
        // the present use a hundred years ahead as their end, and all-time starts at the epoch.
        val d = LocalDate.now().atStartOfDay()
        val ranges = listOf(R.id.tabToday to (d to d.plusYears(100)), R.id.tabYesterday to (d.minusDays(1) to d),
            R.id.tabMonth to (d.withDayOfMonth(1) to d.plusYears(100)), R.id.tabLastMonth to (d.withDayOfMonth(1).minusMonths(1) to d.withDayOfMonth(1)),
            R.id.tabAll to (LocalDateTime.of(1970, 1, 1, 0, 0) to d.plusYears(100)))
        fun value(card: Int) = a.findViewById<View>(card).findViewById<TextView>(R.id.statValue).str()
        for ((tab, r) in ranges) {
            // Both bounds pass through fmt, so they are compared with the stored field in the same
            // text form; a null field never counts.
            fun inRange(s: Any?) = s != null && fmt(r.first) <= s.toString() && s.toString() < fmt(r.second)
            val paid = db { server.db.t("orders").filter { it["storeId"].asLong() == 1L && inRange(it["paidAt"]) } }
            val refunds = db { server.db.t("refunds").filter { it["storeId"].asLong() == 1L && it["status"] == "APPROVED" && inRange(it["decidedAt"]) } }
            val members = membersOf(1)
            val paidCents = paid.sumOf { it["payCents"].asLong()!! }; val refundCents = refunds.sumOf { it["amountCents"].asLong()!! }
            // Card texts in card order. Net is paid minus refunded, users are the distinct payers,
            // and viewers and new members are this store's members whose lastLiveAt or createdAt
            // falls in the range.
            val expected = listOf(yuan(paidCents - refundCents), yuan(paidCents), "${paid.size}", "${paid.map { it["userId"] }.distinct().size}",
                yuan(refundCents), "${refunds.size}", "${members.count { inRange(it["lastLiveAt"]) }}", "${members.size}",
                "${members.count { inRange(it["createdAt"]) }}")
            a.click(tab)
            val cards = listOf(R.id.statNet, R.id.statPaid, R.id.statOrders, R.id.statUsers, R.id.statRefundAmt, R.id.statRefundCnt,
                R.id.statViewers, R.id.statMembers, R.id.statNewMembers)
            // Its result is ignored; the assertion after it reports the tab by resource entry name
            // when the cards show other values.
            idleUntil { cards.map(::value) == expected }
            assertEquals(a.resources.getResourceEntryName(tab), expected, cards.map(::value))
        }
    }

    @Test fun storeQrBindsAMemberAndSaves() {
        val qr = fromConsole(employee, "门店二维码", StoreQrActivity::class.java)
        val store = storeOf(employee)
        val iv = qr.findViewById<ImageView>(R.id.iv_qr)
        assertTrue(idleUntil { iv.drawable != null })
        assertEquals(store["name"], qr.findViewById<TextView>(R.id.tv_store_name).str())
        // The text is decoded from the image on screen; the PNG saved to the gallery must carry
        // the same text.
        val text = decodeQr(iv)
        assertEquals(listOf("门店二维码_${store["code"]}.png", "Pictures/示例商城", text), saveToGallery(qr, R.id.btn_save))

        // A second account scans that text from the bind screen, and binding must move it into the
        // store.
        signInAs("13800000010")
        val bind = open(BindStoreActivity::class.java, Intent(app, BindStoreActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Granted before the tap that starts the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        bind.click(R.id.btnScan)
        val scan = shadowOf(bind).nextStartedActivityForResult
        // Answers the scanner's request with an OK result that carries the decoded text under the
        // ZXing result key.
        shadowOf(bind).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
        bind.click(R.id.btnBind)
        // Finishing marks the bind as done; after it, the user's storeId must equal the store's
        // id.
        assertTrue(idleUntil { bind.isFinishing })
        assertEquals(store["id"], user("13800000010")["storeId"])
    }

    @Test fun pickupQrShowsAndSaves() {
        val a = fromConsole(owner, "提货二维码", PickupQrActivity::class.java)
        val iv = a.findViewById<ImageView>(R.id.ivQr)
        assertTrue(idleUntil { iv.drawable != null })
        val code = storeOf(owner)["code"]
        // The pickup QR is a fixed prefix followed by the store's code.
        assertEquals("JCZP_PICKUP:$code", decodeQr(iv))
        assertEquals(listOf("提货二维码_$code.png", "Pictures/示例商城", "JCZP_PICKUP:$code"), saveToGallery(a, R.id.btnSave))

        signInAs("13800000010")
        // Opened without extras by an account that has no store of its own; the screen must toast
        // and finish.
        val none = open(PickupQrActivity::class.java)
        assertToast("未找到门店信息")
        assertTrue(none.isFinishing)
    }

    @Test fun employeesListAddRemoveAndUnknownPhone() {
        val a = fromConsole(owner, "门店员工", StoreEmployeeActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_employees)
        // Recomputed on every call, so each wait sees the table as it is at that moment.
        fun staff() = db { server.db.t("users").filter { it["role"] == "STORE_EMPLOYEE" && it["storeId"] == user(owner)["storeId"] } }
        // Both the summary's count and the number of attached rows must match the staff table.
        fun shown() = a.findViewById<TextView>(R.id.text_summary).str() == "共 ${staff().size} 位员工" && rows(rv).size == staff().size
        assertTrue(idleUntil { shown() })
        assertTrue(rows(rv)[0].contains(staff()[0]["nickname"]))

        a.click(R.id.fab_add)
        // single() also asserts that the add dialog has exactly one field.
        edits(dialog()).single().setText("13800000008"); ok(dialog())
        assertToast("已添加员工：${user("13800000008")["nickname"]}")
        assertEquals("STORE_EMPLOYEE", user("13800000008")["role"])
        // The staff count goes from 1 to 2 after the add, and back to 1 after the removal below.
        assertTrue(idleUntil { shown() && staff().size == 2 })

        // Finds the added employee's row among the attached rows by nickname.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { user("13800000008")["nickname"] in texts(it) }
        // ok confirms the removal prompt that the remove button opens.
        row.findViewById<View>(R.id.btn_remove).performClick(); ok(dialog())
        assertToast("已移除")
        assertEquals("MEMBER", user("13800000008")["role"])
        assertTrue(idleUntil { shown() && staff().size == 1 })

        a.click(R.id.fab_add)
        edits(dialog()).single().setText("13810170000"); ok(dialog())
        // Waits until the POST carrying that phone has reached the server, so the toast checked
        // next is the reply to it.
        idleUntil { server.requests.any { it.method == "POST" && it.path == "/api/store/employees" && it.body.contains("13810170000") } }
        assertToast("该手机号未注册")
    }

    @Test fun membersListSearchBroadcastAndChat() {
        val a = fromConsole(owner, "门店会员", StoreMemberActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_members)
        val members = membersOf(1)
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.text_summary).str() == "共 ${members.size} 位会员" && rv.adapter?.itemCount == members.size })
        // the screen loads on create and on resume: let both answers land before searching
        assertTrue(idleUntil { server.requests.count { it.path == "/api/store/members" } >= 2 }); idleUntil(500) { false }

        a.type(R.id.edit_search, "李四"); a.click(R.id.btn_search)
        // Expected hits are the members whose nickname contains the search text.
        val hits = members.filter { it["nickname"].toString().contains("李四") }
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.text_summary).str() == "搜索结果：${hits.size} 位会员" && rv.adapter?.itemCount == hits.size })
        assertTrue(rows(rv)[0].contains(hits[0]["nickname"]))

        a.click(R.id.fab_broadcast)
        // The first field takes the title and the second the content.
        edits(dialog()).let { it[0].setText("周末特惠"); it[1].setText("本周末全场九折") }; ok(dialog())
        assertToast("消息已发送")
        // Every member of the store must get the notification, not only the search hits still on
        // screen.
        for (m in members) assertTrue(db { server.db.t("notifications").any { it["userId"] == m["id"] && it["title"] == "周末特惠" && it["content"] == "本周末全场九折" } })

        // Row 0 is the first search hit; its chat intent must carry that member's id, and the chat
        // toolbar must show the nickname.
        rv.getChildAt(0).findViewById<View>(R.id.btn_chat).performClick()
        val chat = startedFrom(a, ChatActivity::class.java)!!
        assertEquals(hits[0]["id"], chat.getLongExtra("target_user_id", 0))
        assertEquals(hits[0]["nickname"], open(ChatActivity::class.java, chat).findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
    }

    @Test fun memberDetailAndTheirOrders() {
        paidOrders()
        val list = fromConsole(owner, "门店会员", StoreMemberActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv_members)
        val m = user("13800000007")
        assertTrue(idleUntil { (rv.adapter?.itemCount ?: 0) > 0 })
        // the list is longer than the screen: scroll until the member's row shows
        assertTrue(idleUntil { rows(rv).any { m["nickname"] in it } || false.also { rv.scrollBy(0, 200) } })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { m["nickname"] in texts(it) }.performClick()
        val a = open(StoreMemberDetailActivity::class.java, startedFrom(list, StoreMemberDetailActivity::class.java)!!)
        // Only paid orders count, from any store, as the spent and orders cards must show.
        val orders = db { server.db.t("orders").filter { it["userId"] == m["id"] && it["paidAt"] != null } }
        val coupons = db { server.db.t("userCoupons").filter { it["userId"] == m["id"] } }
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.textNickname).str() == m["nickname"] })
        // The phone is shown masked, keeping the first three and last four digits: 13812345678
        // shows as 138****5678.
        assertEquals(m["phone"].toString().let { it.take(3) + "****" + it.takeLast(4) }, a.findViewById<TextView>(R.id.textPhone).str())
        assertEquals(listOf("¥%.2f".format(orders.sumOf { it["payCents"].asLong()!! } / 100.0), "${orders.size}", "${m["points"]}",
            "未使用：${coupons.count { it["used"] != true }} 张", "已使用：${coupons.count { it["used"] == true }} 张", "持有：${m["vouchers"]} 张"),
            listOf(R.id.statSpent, R.id.statOrders, R.id.statPoints, R.id.textCouponUnused, R.id.textCouponUsed, R.id.textFragmentCount)
                .map { a.findViewById<TextView>(it).str() })

        // Tapping the orders card must open the order list filtered to this member through
        // filter_user_id.
        a.click(R.id.statOrders)
        val i = startedFrom(a, OrderListActivity::class.java)!!
        assertEquals(m["id"], i.getLongExtra("filter_user_id", 0))
        val ol = open(OrderListActivity::class.java, i)
        // the rows on screen are the list's first ones; the adapter holds them all
        // all of that member's orders at the owner's store, paid or not
        val all = db { server.db.t("orders").filter { it["userId"] == m["id"] && it["storeId"] == storeOf(owner)["id"] }.map { "订单号：${it["orderNo"]}" } }
        val olRows = ol.findViewById<RecyclerView>(R.id.rvOrders)
        // The adapter count must equal all of the member's orders at the store, while only the
        // attached rows' order numbers are checked to belong to them.
        assertTrue(idleUntil { olRows.adapter?.itemCount == all.size && texts(olRows).filter { it.startsWith("订单号：") }.let { it.isNotEmpty() && all.containsAll(it) } })
    }

    /** Taps [button] (the scan button) and hands back [text] as the scanner's result. */
    private fun scan(a: Activity, button: Int, text: String) {
        // The tap must start the scanner for a result; receiveResult answers that same intent,
        // which is how the activity matches the reply to its request.
        a.click(button)
        val s = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(s.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
    }

    @Test fun orderVerifyPickupCodeAndPhysicalCoupons() {
        // A pending pickup order with a known pickup code, which the scans below verify.
        val o = db { server.db.add("orders", "id" to 7020L, "orderNo" to "JC7020", "userId" to 7L, "storeId" to 1L, "planId" to 1L, "status" to "PENDING_PICKUP",
            "totalCents" to 2590L, "payCents" to 2590L, "deliveryType" to "PICKUP", "pickupCode" to "357913", "paidAt" to fmt(LocalDateTime.now())) }
        val a = fromConsole(owner, "扫码核销", OrderVerifyActivity::class.java)
        val result = a.findViewById<TextView>(R.id.tvResult)
        // The text is a prefix, then the order id and the code; a wrong code must leave the status
        // at PENDING_PICKUP.
        scan(a, R.id.btnScan, "JCZP:${o["id"]}:000000")
        assertTrue(idleUntil { result.str() == "提货码错误" })
        assertEquals("PENDING_PICKUP", db { o["status"] })
        // After a failed scan, the scan-again button starts the next scan.
        scan(a, R.id.btnScanAgain, "JCZP:${o["id"]}:${o["pickupCode"]}")
        // The amount comes from totalCents: 2590 shows as ¥25.90.
        assertTrue(idleUntil { result.str() == "核销成功！\n订单号：${o["orderNo"]}\n金额：¥${"%.2f".format(o["totalCents"].asLong()!! / 100.0)}" })
        assertEquals("COMPLETED", db { o["status"] })
        // Checked without any wait, so the malformed text must be rejected on the screen at once.
        scan(a, R.id.btnScanAgain, "JCZP-${o["id"]}")
        assertEquals("无效的取货码二维码", result.str())

        val e = fromConsole(employee, "扫码核销", OrderVerifyActivity::class.java)
        // Unused coupons of user 7 for this title, counted from the table each time it is called.
        fun held() = db { server.db.t("physicalCoupons").filter { it["userId"] == 7L && it["mainTitle"] == "鸡蛋" && it["status"] == "UNUSED" }.size }
        val before = held()
        // A batch link with the user id, the title and a count of 2. The dialog must show the held
        // count and have the 2 prefilled.
        scan(e, R.id.btnScan, "jczp://coupon/batch-verify/7/鸡蛋/2")
        assertTrue(idleUntil { dialog()?.isShowing == true && dialog() is AlertDialog })
        assertTrue(views(dialog().window!!.decorView).any { it is TextView && it.str() == "顾客当前持有 $before 张，请输入本次核销张数" })
        assertEquals("2", edits(dialog()).single().str())
        ok(dialog())
        assertTrue(idleUntil { e.findViewById<TextView>(R.id.tvResult).str() == "已核销 2 张「鸡蛋」" })
        // Confirming must mark exactly two of those coupons used.
        assertEquals(before - 2, held())
    }

    @Test fun couponVerifyRecordsByRangeAndPaged() {
        val today = LocalDate.now()
        // Thirty rows: i=29 belongs to store 2, every third row has the other title, and count
        // alternates 1 and 2. Rows up to i=23 lie i mod 7 days back, and later ones lie 20+i days
        // back, so i=24 is 44 days ago.
        for (i in 0 until 30) db { server.db.add("couponVerifications", "id" to 7100L + i, "storeId" to if (i == 29) 2L else 1L, "userId" to 7L,
            "nickname" to "会员张三", "mainTitle" to if (i % 3 == 0) "大米" else "鸡蛋", "count" to i % 2 + 1,
            "createdAt" to fmt(today.minusDays(if (i < 24) i % 7L else 20L + i).atTime(10, i))) }
        val a = fromConsole(employee, "实物券核销记录", CouponVerifyRecordActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvRecords)
        fun expect(from: LocalDate, to: LocalDate) = db { server.db.t("couponVerifications")
            .filter { it["storeId"] == 1L && LocalDate.parse(it["createdAt"].toString().take(10)) in from..to } }
        // One chip per title with the sum of its counts, compared as a set, so order does not
        // matter.
        fun chips(l: List<Row>) = l.groupBy { it["mainTitle"] }.map { (t, r) -> "$t×${r.sumOf { it["count"].asLong()!! }}" }.toSet()
        fun check(l: List<Row>) {
            assertTrue(idleUntil { texts(a.findViewById(R.id.layoutSummary)).toSet() == chips(l) })
            // The first page holds at most 20 rows.
            assertTrue(idleUntil { rv.adapter!!.itemCount == minOf(20, l.size) })
            // Each large scroll must load another page, until the adapter holds every expected
            // row.
            while (rv.adapter!!.itemCount < l.size) { val n = rv.adapter!!.itemCount; rv.scrollBy(0, 5000); assertTrue(idleUntil { rv.adapter!!.itemCount > n }) }
            assertEquals(l.size, rv.adapter!!.itemCount)
        }
        val week = expect(today.minusDays(6), today)
        check(week)
        // After scrolling back to the top, the record with the highest id must head the list.
        val first = week.maxBy { it["id"].asLong()!! }
        rv.scrollToPosition(0)
        assertTrue(idleUntil { rows(rv).firstOrNull()?.contains("顾客：${first["nickname"]}(${first["userId"]})") == true })

        var range = today.minusDays(6) to today
        // From moves to 60 days back, then To moves to 10 days back, narrowing the range one end
        // at a time.
        for ((button, day) in listOf(R.id.btnDateFrom to today.minusDays(60), R.id.btnDateTo to today.minusDays(10))) {
            a.click(button)
            (dialog() as DatePickerDialog).apply { updateDate(day.year, day.monthValue - 1, day.dayOfMonth); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            idleFor(100)
            assertEquals(day.toString(), a.findViewById<TextView>(button).str())
            // each pick reloads the summary and the records: let both answers land before the next pick
            range = if (button == R.id.btnDateFrom) day to range.second else range.first to day
            val l = expect(range.first, range.second)
            assertTrue(idleUntil { texts(a.findViewById(R.id.layoutSummary)).toSet() == chips(l) && rv.adapter!!.itemCount == minOf(20, l.size) })
        }
        // The final range covers 60 to 10 days back; it holds the store-1 rows i=24..28 (44 to 48
        // days back), so five records.
        check(expect(today.minusDays(60), today.minusDays(10)))
    }

    @Test fun deliveryReceiveOfAShippedSheet() {
        val a = fromConsole(owner, "确认收货 / 配送", StoreDeliveryActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.recycler)
        val sheets = db { server.db.t("deliverySheets").filter { it["storeId"] == 1L } }
        val shipped = sheets.first { it["status"] == "SHIPPED" }
        // Counts the visible action buttons whose label is the receive text.
        fun buttons() = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<Button>(R.id.btnAction1) }.filter { it.isShown && it.str() == "确认收货" }
        assertTrue(idleUntil { rows(rv).size == sheets.size })
        // There must be one such button per shipped sheet, and single() below requires that to be
        // exactly one.
        assertEquals(sheets.count { it["status"] == "SHIPPED" }, buttons().size)
        buttons().single().performClick()
        assertToast("已确认收货")
        // The seeded shipped sheet's status must read RECEIVED after the tap.
        assertEquals("RECEIVED", shipped["status"])
        assertTrue(idleUntil { buttons().isEmpty() })
    }

    @Test fun createMemberGroupThenMembersSeeIt() {
        val a = fromConsole(owner, "新建专属会员群", CreateMemberGroupActivity::class.java)
        // Collected once, so the lookups below find only views that exist when the screen opens.
        val all = views(a.window.decorView)
        // Fields are matched by the start of their hint.
        fun edit(hint: String) = all.filterIsInstance<EditText>().first { it.hint.toString().startsWith(hint) }
        fun button(text: String) = all.filterIsInstance<Button>().first { it.str() == text }
        edit("手机号前缀").setText("1380000000")
        button("预览筛选结果").performClick()
        val picked = membersOf(1).filter { it["phone"].toString().startsWith("1380000000") }
        assertTrue(idleUntil { all.any { it is TextView && it.str() == "符合条件的会员：${picked.size} 位" } })
        edit("群名称").setText("周末专属会员群")
        button("创建会员群").performClick()
        assertToast("会员群已创建")
        val g = db { server.db.t("groups").single { it["name"] == "周末专属会员群" } }
        val inGroup = db { server.db.t("groupMembers").filter { it["groupId"] == g["id"] }.map { it["userId"] } }
        // containsAll allows the group to hold others besides the picked members.
        assertTrue(inGroup.containsAll(picked.map { it["id"] }))

        for (m in picked) {
            val main = openMain(m["phone"].toString())
            val f = main.tab(R.id.nav_message, MessageFragment::class.java)
            // Each picked member's message tab must show a row ending with the group marker and
            // the group's name.
            assertTrue(m["phone"].toString(), idleUntil { texts(f.requireView()).any { it.endsWith("[群] 周末专属会员群") } })
        }
    }

    @Test fun storeLiveRemindersReachEveryAbsentMember() {
        // The running live room of the plan that the owner's store belongs to.
        val room = db { server.db.t("liveRooms").first { it["status"] == "LIVING" && it["planId"] == storeOf(owner)["planId"] } }
        val members = membersOf(1)
        val watching = members.first()
        // Marks exactly one member as a viewer before the screen loads.
        db { ids(room, "viewers") += watching["id"].asLong()!! }
        val a = fromConsole(owner, "我的直播管理", StoreLiveManageActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(idleUntil { rows(rv).size == members.size })
        // Each row's first two texts are the nickname and the entered or not-entered label.
        assertEquals(members.map { listOf(it["nickname"], if (it === watching) "已进入直播间" else "未进入直播间") }.toSet(), rows(rv).map { it.take(2) }.toSet())
        assertEquals("直播管理 (进入:1 | 未进:${members.size - 1})", (a.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)).title.toString())
        a.click(R.id.fab)
        assertToast("已提醒 ${members.size - 1} 位客户")
        // The message must reach exactly the absent members: true is expected for each of them and
        // false for the viewer.
        for (m in members) assertEquals(m !== watching, db { server.db.t("messages").any { it["toUserId"] == m["id"] && it["fromUserId"] == user(owner)["id"] && it["content"].toString().contains("直播正在进行中") } })
        // The live room's conversation must be saved as pinned under LIVE_ plus the room id.
        assertTrue(a.getSharedPreferences("conv_pin", 0).getStringSet("pinned", emptySet())!!.contains("LIVE_${room["id"]}"))
    }

    @Test fun replaysListAndPlay() {
        val a = fromConsole(owner, "店长回放", VideoListActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvVideos)
        val videos = db { server.db.t("videos").sortedBy { it["sortOrder"].asLong() } }
        assertTrue(idleUntil { rv.adapter?.itemCount == videos.size && rows(rv).isNotEmpty() })
        // Row i is matched to videos[i], which holds because the attached rows start at position 0
        // when the list first loads.
        rows(rv).forEachIndexed { i, r -> assertTrue(r.contains(videos[i]["title"].toString())) }
        rv.getChildAt(0).performClick()
        val i = startedFrom(a, MediaPreviewActivity::class.java)!!
        // The preview URL is the server's base URL followed by the video's relative videoUrl.
        assertEquals(server.baseUrl + videos[0]["videoUrl"], i.getStringExtra("url"))
        val p = open(MediaPreviewActivity::class.java, i)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.playerView).visibility)
    }
}
