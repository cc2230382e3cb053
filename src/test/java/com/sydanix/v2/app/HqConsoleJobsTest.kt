/*
 * Robolectric tests of the console tab: which rows each role sees, and the headquarters and
 * regional screens those rows open, checked against the test server's tables. console opens a
 * phone's main screen on the console tab, row scrolls a position into view, and openRow finds a
 * row by its first text and opens the screen it starts. Expected lists are built from table
 * snapshots in the same order and format as the screens. Helpers such as paidOrder and refundAsked
 * create data through the app's ApiClient or its screens before a check, so they change the
 * signed-in session and the server rows.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.OrderCreateRequest
import com.sydanix.v2.app.data.model.OrderItemReq
import com.sydanix.v2.app.stubs.HQ
import com.sydanix.v2.app.stubs.ROLE_NAMES
import com.sydanix.v2.app.stubs.STAFF
import com.sydanix.v2.app.stubs.roleOf
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.ui.admin.*
import com.sydanix.v2.app.ui.chat.HqChatActivity
import com.sydanix.v2.app.ui.chat.StoreOwnerListActivity
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.content.VideoListActivity
import com.sydanix.v2.app.ui.main.ConsoleFragment
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.ui.order.OrderDetailActivity
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.settings.SettingsActivity
import com.sydanix.v2.app.ui.store.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking

/** The console's rows by role, and the HQ and regional console screens against the stand-in. */
class HqConsoleJobsTest : AppTestBase() {
    /**
     * Phones of the accounts used per role; consoleRowsByRole gives each one's role label.
     */
    private val boss = "13800000001"; private val hqStaff = "13800000002"; private val regional = "13800000003"
    private val owner = "13800000005"; private val employee = "13800000006"

    /**
     * A section header row: its title comes from a string resource, and the null class marks it as
     * not clickable, so consoleRowsByRole skips it when clicking.
     */
    private fun section(id: Int): Pair<String, Class<*>?> = app.getString(id) to null

    private val comm get() = section(R.string.console_section_comm)
    /**
     * Expected rows for the HQ roles after the settings row, in screen order. A title that
     * includes a subtitle is written as the row's texts joined with a space.
     */
    private val hqRows get() = listOf(comm, "HQ 群聊 / 私聊" to HqChatActivity::class.java, "全员广播" to BroadcastActivity::class.java,
        "禁言申诉" to MuteAppealActivity::class.java,
        "联系店长 私聊任何店长" to StoreOwnerListActivity::class.java,
        section(R.string.console_section_org), "门店管理" to StoreManageActivity::class.java, "子账号管理" to SubAccountActivity::class.java,
        "角色权限配置" to HqRoleActivity::class.java,
        section(R.string.console_section_product), "商品库" to ProductMasterActivity::class.java, "分类管理" to CategoryActivity::class.java,
        "期内商品" to PlanProductActivity::class.java,
        section(R.string.console_section_order), "订单查看" to OrderListActivity::class.java, "发货 / 配送单" to DeliveryListActivity::class.java,
        "退款审核" to RefundListActivity::class.java,
        section(R.string.console_section_finance), "经营概况 按权限展示全局经营/营收数据" to DashboardActivity::class.java,
        "财务总览" to FinanceActivity::class.java, "分账明细" to FinanceActivity::class.java,
        section(R.string.console_section_marketing), "优惠券管理" to CouponAdminActivity::class.java, "积分规则 / 兑换" to PointsAdminActivity::class.java,
        section(R.string.console_section_live), "直播排期" to LiveScheduleActivity::class.java, "直播间管理" to LiveRoomListActivity::class.java)
    /**
     * The regional set keeps the comm, org, order and live sections but with fewer entries.
     */
    private val regionalRows get() = listOf(comm, "HQ 群聊 / 私聊" to HqChatActivity::class.java, "全员广播" to BroadcastActivity::class.java,
        "联系店长 私聊任何店长" to StoreOwnerListActivity::class.java,
        section(R.string.console_section_org), "门店管理" to StoreManageActivity::class.java,
        section(R.string.console_section_order), "订单查看" to OrderListActivity::class.java, "发货 / 配送单" to DeliveryListActivity::class.java,
        section(R.string.console_section_live), "直播排期" to LiveScheduleActivity::class.java, "直播间管理" to LiveRoomListActivity::class.java)
    /**
     * Four store desk entries, split differently per role: the owner sees the last two early and
     * the first two later, and the employee sees all four.
     */
    private val storeDesk = listOf("扫码核销 核销商品订单与实物券" to OrderVerifyActivity::class.java,
        "实物券核销记录 按时间查询核销汇总/明细" to CouponVerifyRecordActivity::class.java,
        "门店二维码 会员扫码绑定门店" to StoreQrActivity::class.java, "提货二维码 客户扫码自助提货" to PickupQrActivity::class.java)
    private val ownerRows get() = listOf(comm, "HQ 群聊 / 私聊" to HqChatActivity::class.java, "禁言申诉" to MuteAppealActivity::class.java,
        section(R.string.console_section_order), "发货 / 配送单" to DeliveryListActivity::class.java,
        section(R.string.console_section_live), "我的直播管理 客户提醒" to StoreLiveManageActivity::class.java,
        section(R.string.console_section_store_ops), "门店数据 查看营业数据" to StoreDataActivity::class.java) + storeDesk.drop(2) +
        listOf("门店员工 添加/管理门店员工" to StoreEmployeeActivity::class.java, "门店会员" to StoreMemberActivity::class.java,
            "门店订单 查看本店订单" to OrderListActivity::class.java) + storeDesk.take(2) +
        listOf("确认收货 / 配送" to StoreDeliveryActivity::class.java, "新建专属会员群 按条件筛选拉群" to CreateMemberGroupActivity::class.java,
            "店长回放 复盘培训" to VideoListActivity::class.java)
    /**
     * The employee's only header is a literal title, not a section resource.
     */
    private val employeeRows get() = listOf("门店工作台" to null) + storeDesk

    /** The console tab of [phone]'s main screen, once its rows are built from the stand-in's answer. */
    private fun console(phone: String): Pair<MainActivity, RecyclerView> {
        val main = openMain(phone)
        val rv = main.tab(R.id.nav_console, ConsoleFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_console)
        assertTrue(idleUntil { rv.adapter!!.itemCount > 1 })
        return main to rv
    }

    /** Row [i] of [rv], scrolled into view. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Scrolls first, because a holder exists only once its position is laid out; the wait's
        // result is ignored and the !! fails if it never appears.
        rv.scrollToPosition(i)
        idleUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Clicks the console row titled [title] and opens the screen it starts (earlier screens' toasts cleared). */
    private fun <T : Activity> openRow(phone: String, title: String, cls: Class<T>): T {
        ShadowToast.reset()
        val (main, rv) = console(phone)
        // Matches the row's first text exactly, so [title] must be the main title without its
        // subtitle.
        val i = (0 until rv.adapter!!.itemCount).first { texts(row(rv, it)).firstOrNull() == title }
        row(rv, i).performClick()
        return open(cls, startedFrom(main, cls)!!)
    }

    /**
     * For each role, checks the header labels, the store id line, the settings row, then every row
     * title and the screen each clickable row starts.
     */
    @Test fun consoleRowsByRole() {
        for ((phone, label, rows) in listOf(Triple(boss, "老板", hqRows), Triple(hqStaff, "总部员工", hqRows),
                Triple(regional, "大区经理", regionalRows), Triple(owner, "店长", ownerRows), Triple(employee, "门店员工", employeeRows))) {
            val (main, rv) = console(phone)
            val u = server.userByPhone(phone)!!
            assertEquals(app.getString(R.string.console_title) + " · " + label, main.findViewById<TextView>(R.id.text_role).text.toString())
            assertEquals("角色：" + ROLE_NAMES[roleOf(u)], main.findViewById<TextView>(R.id.text_role_hint).text.toString())
            val store = main.findViewById<TextView>(R.id.text_store_id_info)
            // Null when the user has no store, and null when the line is hidden, so an unbound
            // user passes only if the line is hidden. The phone is the failure message.
            assertEquals(phone, u["storeId"]?.let { "我的门店ID: ${u.l("storeId")}" }, store.text.toString().takeIf { store.visibility == View.VISIBLE })

            // The settings row shows the backend settings label and the server base URL, and opens
            // Settings.
            assertEquals(listOf(app.getString(R.string.console_backend_settings), server.baseUrl), texts(row(rv, 0)))
            row(rv, 0).performClick()
            assertNotNull(startedFrom(main, SettingsActivity::class.java))
            // Positions from 1 on, each row's texts joined with spaces, must match the role's list
            // exactly, including section headers.
            assertEquals(phone, rows.map { it.first }, (1 until rv.adapter!!.itemCount).map { texts(row(rv, it)).joinToString(" ") })
            rows.forEachIndexed { i, (title, cls) ->
                if (cls == null) return@forEachIndexed
                // i + 1 skips the settings row at position 0.
                row(rv, i + 1).performClick()
                assertNotNull("$phone $title", startedFrom(main, cls))
            }
        }
    }

    /** The texts of each row of [a]'s list, each scrolled into view. */
    private fun shown(a: Activity): List<List<String>> =
        a.findViewById<RecyclerView>(R.id.recycler).let { rv -> (0 until rv.adapter!!.itemCount).map { texts(row(rv, it)) } }

    /** The first row of [a]'s list titled [title]. */
    private fun listRow(a: Activity, title: String): View = a.findViewById<RecyclerView>(R.id.recycler).let { rv ->
        row(rv, (0 until rv.adapter!!.itemCount).first { texts(row(rv, it)).firstOrNull() == title })
    }

    /**
     * The wait's result is ignored; the assertEquals after it fails with both lists shown if they
     * never match.
     */
    private fun assertShows(a: Activity, expected: List<List<String>>) { idleUntil { shown(a) == expected }; assertEquals(expected, shown(a)) }

    /**
     * Copies each row into a new map, so the snapshot keeps its values after later writes to the
     * table.
     */
    private fun table(name: String): List<Row> = db { server.db.t(name).map { LinkedHashMap(it) } }

    /** Types [values] into the showing dialog's fields and presses its positive button. */
    private fun fillDialog(vararg values: String) {
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // Collects EditTexts depth-first in view order; zip stops at the shorter list, so extra
        // values or fields are ignored.
        fun edits(v: View): List<EditText> = if (v is EditText) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()
        edits(d.window!!.decorView).zip(values).forEach { (e, s) -> e.setText(s) }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Both an HQ and a regional account can send a broadcast; it is stored as SENT and reaches one
     * notification per user.
     */
    @Test fun broadcastIsCreatedSentAndListed() {
        for ((phone, title) in listOf(boss to "春季上新", regional to "区域例会")) {
            val b = openRow(phone, "全员广播", BroadcastActivity::class.java)
            b.click(R.id.fab)
            fillDialog(title, "$title：请各门店做好准备")
            assertToast("广播已发送")
            val sent = table("broadcasts").last()
            assertEquals(listOf(title, "$title：请各门店做好准备", "SENT", server.userByPhone(phone)!!["id"]),
                listOf(sent["title"], sent["content"], sent["status"], sent["createdBy"]))
            // One BROADCAST notification per user row.
            assertEquals(table("users").size, table("notifications").count { it["type"] == "BROADCAST" && it["title"] == title })
            // Newest first; the third text is the content and createdAt on two lines.
            val expected = table("broadcasts").sortedByDescending { it.l("id") }.map { listOf(it.s("title")!!, it.s("status")!!, "${it["content"]}\n${it["createdAt"]}") }
            assertShows(b, expected)
        }
    }

    /**
     * An owner files an appeal each round; it is approved once and rejected once by two different
     * HQ accounts, and the owner sees the outcome.
     */
    @Test fun muteAppealFiledByOwnerAndReviewedByHq() {
        for ((reviewer, approve) in listOf(boss to true, hqStaff to false)) {
            val reason = if (approve) "误触发敏感词被禁言" else "群内发言被误判"
            val mine = openRow(owner, "禁言申诉", MuteAppealActivity::class.java)
            mine.click(R.id.fab)
            fillDialog(reason)
            assertToast("申诉已提交")
            val appeal = table("muteAppeals").last()
            assertEquals(listOf(reason, "PENDING", server.userByPhone(owner)!!["id"]), listOf(appeal["reason"], appeal["status"], appeal["userId"]))
            // The owner's own list shows the new appeal on top as PENDING.
            assertTrue(idleUntil { shown(mine).firstOrNull() == listOf(appeal.s("nickname")!!, "PENDING", "$reason\n${appeal["createdAt"]}") })

            val hq = openRow(reviewer, "禁言申诉", MuteAppealActivity::class.java)
            assertTrue(idleUntil { shown(hq).firstOrNull()?.take(2) == listOf(appeal.s("nickname")!!, "PENDING") })
            // Action 1 approves and action 2 rejects.
            listRow(hq, appeal.s("nickname")!!).findViewById<View>(if (approve) R.id.btnAction1 else R.id.btnAction2).performClick()
            assertToast(if (approve) "已通过" else "已拒绝")
            val status = if (approve) "APPROVED" else "REJECTED"
            assertEquals(status, table("muteAppeals").first { it["id"] == appeal["id"] }["status"])
            assertTrue(idleUntil { shown(hq).firstOrNull()?.take(2) == listOf(appeal.s("nickname")!!, status) })
            val again = openRow(owner, "禁言申诉", MuteAppealActivity::class.java)
            // Reopened as the owner, the top appeal shows the decided status.
            assertTrue(idleUntil { shown(again).firstOrNull()?.getOrNull(1) == status })
        }
    }

    /** A paid order of member 13800000007 at [store], made through the app's client. */
    private fun paidOrder(store: Long, quantity: Int = 2): Long {
        // Signs in as the member, so the calls below run with that session.
        signInAs("13800000007")
        // Uses the first ON product of the plan of [store]; fails if that plan has none.
        val product = table("products").first { it["planId"] == table("stores").first { s -> s.l("id") == store }["planId"] && it["status"] == "ON" }
        val id = runBlocking { ApiClient.order.createOrder(OrderCreateRequest(store, listOf(OrderItemReq(product.s("publicId")!!, quantity)))) }.data!!.id
        // Payment is marked on the server directly, not through a screen.
        server.markPaid(id)
        return id
    }

    /** A paid order at store 1 for which the member asked a refund on its detail screen (opened as the order list opens it). */
    private fun refundAsked(): Long = paidOrder(1L).also { id ->
        val detail = open(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("order_id", id))
        assertTrue(idleUntil { detail.findViewById<View>(R.id.btnRefund).isShown })
        detail.click(R.id.btnRefund)
        fillDialog("不想要了")
        // The refund request lands on the order as REFUND_APPLYING.
        assertTrue(idleUntil { table("orders").first { it.l("id") == id }["refundStatus"] == "REFUND_APPLYING" })
    }

    /**
     * Cents to a two-decimal string, for example 1990 becomes 19.90.
     */
    private fun yuan(cents: Long) = "%.2f".format(cents / 100.0)
    /**
     * Null when no plan has that id, which drops the plan line from a store row.
     */
    private fun planName(id: Any?) = table("plans").firstOrNull { it["id"] == id }?.s("name")

    /**
     * Two refund requests are listed newest first; the first is approved and the second rejected,
     * and each outcome is checked on both the refund and the order.
     */
    @Test fun refundsAreListedAndDecided() {
        val orders = listOf(refundAsked(), refundAsked())
        val list = openRow(boss, "退款审核", RefundListActivity::class.java)
        val member = server.userByPhone("13800000007")!!["nickname"]
        // Each row shows buyer and order, status, amount with reason and time (a missing reason is
        // blank), and both buttons.
        val expected = table("refunds").sortedByDescending { it.l("id") }.map {
            listOf("${it["nickname"]} - 订单#${it["orderId"]}", "PENDING", "金额: ¥${"%.2f".format(it.l("amountCents") / 100.0)}\n${it["reason"] ?: ""}\n${it["createdAt"]}", "同意", "拒绝")
        }
        assertShows(list, expected)
        for ((order, approve) in orders.zip(listOf(true, false))) {
            listRow(list, "$member - 订单#$order").findViewById<View>(if (approve) R.id.btnAction1 else R.id.btnAction2).performClick()
            assertToast(if (approve) "已同意退款" else "已拒绝")
            val rf = table("refunds").first { it.l("orderId") == order }; val o = table("orders").first { it.l("id") == order }
            // Approval sets the refund to APPROVED, the order's refund to REFUND_DONE and closes
            // the order; rejection sets REJECTED and REFUND_REJECTED.
            assertEquals(if (approve) listOf("APPROVED", "REFUND_DONE", "CLOSED") else listOf("REJECTED", "REFUND_REJECTED", o["status"]),
                listOf(rf["status"], o["refundStatus"], o["status"]))
            assertTrue(idleUntil { shown(list).first { it[0] == "$member - 订单#$order" }[1] == rf["status"] })
        }
    }

    /**
     * Each HQ list matches its table, row for row. With no active plan the plan product list is
     * empty and shows its empty text.
     */
    @Test fun hqListsShowWhatTheStandInHolds() {
        val users = table("users"); val plan = table("plans").first { it["status"] == "ACTIVE" }
        val label = mapOf("ON" to "上架", "OFF" to "下架")
        val lists = listOf(
            Triple("门店管理", StoreManageActivity::class.java, table("stores").map { st ->
                listOf(st.s("name") + if (st["disabled"] == true) " [已禁用]" else "",
                    "门店ID: ${st["code"]}  |  店长: ${users.firstOrNull { roleOf(it) == "STORE_OWNER" && it["storeId"] == st["id"] }?.s("nickname") ?: "未指定"}") +
                    listOfNotNull(planName(st["planId"])?.let { "运营期: $it" })
            }),
            Triple("子账号管理", SubAccountActivity::class.java, users.filter { roleOf(it) in STAFF }.map { u ->
                listOf(u.s("nickname") + if (u["disabled"] == true) " [已禁用]" else "",
                    "手机: ${u.s("phone")!!.let { it.take(3) + "****" + it.takeLast(4) }}  |  角色: ${ROLE_NAMES[roleOf(u)]}")
            }),
            Triple("角色权限配置", HqRoleActivity::class.java, table("hqRoles").map { r ->
                val perms = r["permissions"] as List<*>
                // The description, or else the first three permissions; the count line appears
                // only above three, so five permissions give three names and a count of 5.
                listOf(r.s("name")!!, r.s("description") ?: "权限: ${perms.take(3).joinToString(", ")}") + listOfNotNull(if (perms.size > 3) "共 ${perms.size} 项权限" else null)
            }),
            Triple("商品库", ProductMasterActivity::class.java, table("masters").map { m ->
                listOf(m.s("name")!!, "价格: ¥${yuan(m.l("priceCents"))}  |  状态: ${label[m["status"]]}",
                    "分类: ${table("categories").first { it["id"] == m["categoryId"] }["name"]}  |  供应商: ${m["supplierName"]}")
            }),
            Triple("分类管理", CategoryActivity::class.java, table("categories").sortedBy { it.l("sortOrder") }.map { listOf(it.s("name")!!, "排序: ${it["sortOrder"]}") }),
            Triple("期内商品", PlanProductActivity::class.java, table("products").filter { it["planId"] == plan["id"] }.map { p ->
                listOf(table("masters").first { it["id"] == p["masterId"] }.s("name")!!,
                    "价格: ¥${yuan(p.l("priceCents"))}  |  库存: ${p.l("stock")}  |  ${label[p["status"]]}")
            }))
        // Every list is opened as the HQ owner account.
        for ((title, cls, expected) in lists) {
            val a = openRow(boss, title, cls)
            assertShows(a, expected)
        }

        // Ends every plan, so no active plan remains.
        db { server.db.t("plans").forEach { it["status"] = "ENDED" } }
        val none = openRow(boss, "期内商品", PlanProductActivity::class.java)
        assertTrue(idleUntil { texts(none.findViewById(R.id.emptyText)) == listOf("暂无活跃运营期") })
        assertEquals(emptyList<List<String>>(), shown(none))
    }

    /**
     * Admin orders are limited to the active plan and to the stores the role may see, and picking
     * a store narrows both the list and the request.
     */
    @Test fun adminOrdersOfTheActivePlanByStore() {
        // Three paid orders, two at store 1 and one at store 2.
        listOf(1L, 2L, 1L).forEach { paidOrder(it) }
        val plan = table("plans").first { it["status"] == "ACTIVE" }.l("id")
        for (phone in listOf(boss, regional)) {
            val a = openRow(phone, "订单查看", OrderListActivity::class.java)
            val me = server.userByPhone(phone)!!
            // HQ roles see every store; other roles see stores of their own region.
            val visible = table("stores").filter { roleOf(me) in HQ || it["region"] == me["region"] }
            val spinner = a.findViewById<Spinner>(R.id.spinnerStore)
            // Position 0 is the all-stores entry, hence one more than the visible stores.
            assertTrue(idleUntil { spinner.adapter?.count == visible.size + 1 })
            assertEquals(listOf("全部门店") + visible.map { it["name"] }, (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
            fun expected(store: Long?) = table("orders").filter { o -> o.l("planId") == plan && visible.any { it["id"] == o["storeId"] } &&
                (store == null || o.l("storeId") == store) }.map { "订单号：${it["orderNo"]}" }.toSet()
            // the rows on screen are the list's first ones; the adapter holds them all
            val rv = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOrders)
            // The adapter must hold exactly the expected count, and the order numbers on screen
            // must be a non-empty subset of the expected ones.
            fun shows(all: Set<String>) = rv.adapter?.itemCount == all.size &&
                texts(rv).filter { it.startsWith("订单号：") }.toSet().let { it.isNotEmpty() && all.containsAll(it) }
            // the first list settles on the active plan's orders (the load asked for once the plan is known runs after
            // the one already running); a store picked during a load is shown once that load ends
            assertTrue(phone, idleUntil { shows(expected(null)) })
            // Position 2 is visible[1], because position 0 is the all-stores entry.
            spinner.setSelection(2)
            assertTrue(phone, idleUntil { shows(expected(visible[1].l("id"))) })
            // The latest admin-orders request carries both the plan and the picked store.
            assertTrue(server.requests.last { it.path == "/api/admin/orders" }.query!!.split('&').containsAll(listOf("planId=$plan", "storeId=${visible[1]["id"]}")))
        }
    }

    /**
     * Delivery sheets show per region, and one with a shipping action can be marked SHIPPED from
     * its row.
     */
    @Test fun deliverySheetsAreMarkedShipped() {
        for (phone in listOf(boss, regional)) {
            val a = openRow(phone, "发货 / 配送单", DeliveryListActivity::class.java)
            val me = server.userByPhone(phone)!!
            fun sheets() = table("deliverySheets").filter { d -> table("stores").any { it["id"] == d["storeId"] && (roleOf(me) in HQ || it["region"] == me["region"]) } }
                .sortedByDescending { it.l("id") }
            // Store name, status, total quantity over all items with createdAt, and an action
            // label only for PENDING or CREATED sheets.
            fun expected() = sheets().map { d ->
                listOf(table("stores").first { it["id"] == d["storeId"] }.s("name")!!, d.s("status")!!,
                    "商品数: ${(d["items"] as List<*>).sumOf { ((it as Map<*, *>)["quantity"] as Number).toInt() }}  ${d["createdAt"]}") +
                    listOfNotNull(if (d["status"] == "PENDING" || d["status"] == "CREATED") "标记已发货" else null)
            }
            assertShows(a, expected())
            // Precondition: a shippable sheet must exist, or the index is -1 and the next line
            // throws.
            val pending = sheets().indexOfFirst { it["status"] == "PENDING" || it["status"] == "CREATED" }
            val sheet = sheets()[pending]
            row(a.findViewById(R.id.recycler), pending).findViewById<View>(R.id.btnAction1).performClick()
            assertToast("已标记发货")
            assertEquals("SHIPPED", table("deliverySheets").first { it["id"] == sheet["id"] }["status"])
            assertTrue(phone, idleUntil { shown(a) == expected() && shown(a)[pending][1] == "SHIPPED" })
        }
    }

    /**
     * Dashboard cards, the finance overview and the revenue-share list are checked against sums
     * over paid orders after one approved refund.
     */
    @Test fun dashboardFinanceAndRevenueShareFigures() {
        listOf(1L, 2L).forEach { paidOrder(it) }
        val refunded = refundAsked()
        signInAs(boss)
        runBlocking { ApiClient.admin.approveRefund(table("refunds").first { it.l("orderId") == refunded }.l("id")) }
        val orders = table("orders"); val paid = orders.filter { it["paidAt"] != null }; val stores = table("stores")
        val sales = paid.sumOf { it.l("payCents") }
        // The platform part of each order is payCents × platformRatePct / 100 in whole cents, so
        // 1999 at 5% gives 99; the sum is the net line on the revenue card.
        val platform = paid.sumOf { o -> o.l("payCents") * table("plans").first { it["id"] == o["planId"] }.l("platformRatePct") / 100 }
        val refund = table("refunds").filter { it["status"] == "APPROVED" }.sumOf { it.l("amountCents") }
        fun pending(t: String) = table(t).count { it["status"] == "PENDING" }
        val dash = openRow(boss, "经营概况", DashboardActivity::class.java)
        val cards = listOf(
            listOf("营收", "总销售额  ¥${yuan(sales)}\n净收入（扣退款）  ¥${yuan(platform)}\n成交订单  ${paid.size}\n退款金额  ¥${yuan(refund)}"),
            listOf("经营", "今日订单  ${orders.count { it.s("createdAt")!!.startsWith(java.time.LocalDate.now().toString()) }}\n累计订单  ${orders.size}\n" +
                "会员总数  ${table("users").size}\n启用门店  ${stores.count { it["disabled"] != true }}\n在售商品  ${table("products").count { it["status"] == "ON" }}\n" +
                "期次  ${table("plans").size}"),
            listOf("待办", "退款申请  ${pending("refunds")}\n未回复反馈  ${pending("feedbacks")}\n待处理申诉  ${pending("muteAppeals")}\n" +
                "直播中  ${table("liveRooms").count { it["status"] == "LIVING" }}"))
        assertTrue(idleUntil { shown(dash) == cards })

        // Every store is listed, even with no paid orders (sales 0.00), sorted by sales, highest
        // first.
        val byStore = stores.map { st -> st to paid.filter { it["storeId"] == st["id"] } }.sortedByDescending { (_, l) -> l.sumOf { it.l("payCents") } }
            .map { (st, l) -> listOf(st.s("name")!!, "销售额: ¥${yuan(l.sumOf { it.l("payCents") })}  |  订单: ${l.size}") }
        val overview = openRow(boss, "财务总览", FinanceActivity::class.java)
        // The overview adds a totals row above the per-store rows; the share list has only the
        // per-store rows.
        assertTrue(idleUntil { shown(overview) == listOf(listOf("总销售额: ¥${yuan(sales)}", "总订单数: ${paid.size}")) + byStore })
        val share = openRow(boss, "分账明细", FinanceActivity::class.java)
        assertTrue(idleUntil { shown(share) == byStore })
    }

    @Test fun dashboardWithoutRightsSaysSo() {
        // An account whose role grants no dashboard data gets the empty text and no rows.
        val dash = openRow("13810160001", "经营概况", DashboardActivity::class.java)
        assertTrue(idleUntil { texts(dash.findViewById(R.id.emptyText)) == listOf("暂无可查看的数据（无权限）") })
        assertEquals(emptyList<List<String>>(), shown(dash))
    }

    @Test fun couponAndPointsAdminLists() {
        val coupons = openRow(boss, "优惠券管理", CouponAdminActivity::class.java)
        assertTrue(idleUntil { shown(coupons) == table("couponTypes").map { t ->
            val used = table("userCoupons").count { it["couponId"] == t["id"] && it["used"] == true } +
                table("physicalCoupons").count { it["couponId"] == t["id"] && it["status"] == "USED" }
            listOf(t.s("name")!!, "面额: ¥${yuan(t.l("discountCents"))}  |  已领: $used/${t.l("totalCount")}")
        } })
        val points = openRow(boss, "积分规则 / 兑换", PointsAdminActivity::class.java)
        assertTrue(idleUntil { shown(points) ==
            table("pointsRules").map { listOf("[积分规则] ${it["action"]}", "积分: ${it["points"]}  |  ${if (it["enabled"] == false) "禁用" else "启用"}") } +
            table("pointsItems").map { listOf("[兑换] ${it["name"]}", "所需积分: ${it.l("costPoints")}  |  库存: ${it.l("stock")}") } })
    }

    @Test fun liveScheduleLists() {
        val a = openRow(regional, "直播排期", LiveScheduleActivity::class.java)
        val label = mapOf("LIVING" to "直播中", "IDLE" to "待开播", "CREATED" to "待开播", "SCHEDULED" to "待开播", "ENDED" to "已结束")
        // Only rooms with a schedule, earliest first; the time is the first 16 characters with T
        // replaced by a space, and an unmapped status shows as-is.
        assertTrue(idleUntil { shown(a) == table("liveRooms").filter { it["scheduledAt"] != null }.sortedBy { it.s("scheduledAt") }.map {
            listOf(it.s("title")!!, "开播时间: ${it.s("scheduledAt")!!.take(16).replace('T', ' ')}", label[it["status"]] ?: it.s("status")!!)
        } })
    }

    @Test fun liveRoomsStartEndAndEnter() {
        val a = openRow(boss, "直播间管理", LiveRoomListActivity::class.java)
        // Title and status of every room, newest id first, compared against the first two texts of
        // each row.
        fun titles() = table("liveRooms").sortedByDescending { it.l("id") }.map { listOf(it.s("title")!!, it.s("status")!!) }
        assertTrue(idleUntil { shown(a).map { it.take(2) } == titles() })
        for ((from, button, toast, to) in listOf(listOf("IDLE", "开始直播", "直播已开始", "LIVING"), listOf("LIVING", "结束直播", "直播已结束", "ENDED"))) {
            // The second round takes the first LIVING room, which may be the room started in the
            // first round.
            val room = table("liveRooms").first { it["status"] == from }
            val row = listRow(a, room.s("title")!!)
            assertEquals(button, row.findViewById<TextView>(R.id.btnAction1).text.toString())
            row.findViewById<View>(R.id.btnAction1).performClick()
            assertToast(toast)
            assertEquals(to, table("liveRooms").first { it["id"] == room["id"] }["status"])
            assertTrue(idleUntil { shown(a).map { it.take(2) } == titles() })
        }
        val room = table("liveRooms").first()
        // The enter button can be either action button; the visible one with that label is used.
        val enter = listRow(a, room.s("title")!!).let { r -> listOf(R.id.btnAction1, R.id.btnAction2).map { r.findViewById<TextView>(it) }.first { it.isShown && it.text.toString() == "进入" } }
        enter.performClick()
        assertEquals(room.l("id"), startedFrom(a, LiveRoomActivity::class.java)!!.getLongExtra("room_id", 0))
    }
}
