/*
 * Smoke-tests every screen of the app by opening it as its callers do and letting it run briefly.
 * For each row it signs in with the row's phone (or stays signed out), builds the activity with
 * that row's extras, runs the looper so the first API answers and short delays are handled, and
 * then pauses, stops and destroys it. withCrashes routes uncaught throwables from any thread into
 * crash, which settle watches. Failures in setup, while running, or on close become one line each,
 * naming the screen and the innermost cause. A single assertion at the end reports them all,
 * instead of stopping at the first. An unpaid order and a sub group are created first, so screens
 * that need their ids load real rows.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import com.journeyapps.barcodescanner.ScanOptions
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.stubs.asLong
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.ui.*
import com.sydanix.v2.app.ui.address.*
import com.sydanix.v2.app.ui.admin.*
import com.sydanix.v2.app.ui.auth.*
import com.sydanix.v2.app.ui.cart.CartActivity
import com.sydanix.v2.app.ui.chat.*
import com.sydanix.v2.app.ui.content.*
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.main.*
import com.sydanix.v2.app.ui.marketing.*
import com.sydanix.v2.app.ui.order.*
import com.sydanix.v2.app.ui.product.ProductDetailActivity
import com.sydanix.v2.app.ui.profile.*
import com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity
import com.sydanix.v2.app.ui.settings.SettingsActivity
import com.sydanix.v2.app.ui.store.*
import com.sydanix.v2.app.wxapi.WXEntryActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer

/** Every screen opens with the extras its caller gives it and survives its first API answers. */
class ScreensTest : AppTestBase() {
    /**
     * Phones of the seeded accounts the rows sign in as.
     */
    private val boss = "13800000001"; private val owner = "13800000005"; private val member = "13800000007"; private val newUser = "13800000010"
    /**
     * First throwable caught by the handler from withCrashes. It is reset before each screen, so
     * it only ever holds that screen's crash.
     */
    private var crash: Throwable? = null

    /**
     * One screen to open: its class, the phone to sign in with (null stays signed out), and the
     * extras its intent carries.
     */
    private class Row(val cls: Class<out Activity>, val phone: String?, vararg val extras: Pair<String, Any?>)

    /**
     * The order id and sub-group id come from rows made in the test. Some classes appear more than
     * once with different extras, such as the two finance modes and the order list opened by
     * different roles.
     */
    private fun rows(orderId: Long, subGroupId: Long) = listOf(
        Row(SplashActivity::class.java, null), Row(CrashActivity::class.java, null, "error" to "java.lang.IllegalStateException"),
        Row(LoginActivity::class.java, null), Row(RegisterActivity::class.java, null, "extra_store_id" to 1L),
        Row(BindStoreActivity::class.java, newUser), Row(MainActivity::class.java, member),
        Row(AddressListActivity::class.java, member),
        Row(AddressEditActivity::class.java, member, "is_edit" to true, "address_id" to 1L, "receiver_name" to "张三", "phone" to member,
            "province" to "上海市", "city" to "上海市", "district" to "浦东新区", "detail" to "世纪大道 100 号", "is_default" to true),
        Row(SubAccountActivity::class.java, boss), Row(BroadcastActivity::class.java, boss), Row(StoreOwnerListActivity::class.java, boss),
        Row(FeedbackActivity::class.java, boss), Row(PlanProductActivity::class.java, boss), Row(ProductMasterActivity::class.java, boss),
        Row(CategoryActivity::class.java, boss), Row(OrderListActivity::class.java, boss), Row(DeliveryListActivity::class.java, boss),
        Row(StoreDeliveryActivity::class.java, owner), Row(DashboardActivity::class.java, boss),
        Row(FinanceActivity::class.java, boss, "mode" to "overview"), Row(FinanceActivity::class.java, boss, "mode" to "rev-share"),
        Row(CouponAdminActivity::class.java, boss), Row(PointsAdminActivity::class.java, boss), Row(StoreManageActivity::class.java, boss),
        Row(HqRoleActivity::class.java, boss), Row(HqChatActivity::class.java, boss), Row(StoreLiveManageActivity::class.java, owner),
        Row(LiveScheduleActivity::class.java, boss), Row(LiveRoomListActivity::class.java, boss), Row(RefundListActivity::class.java, boss),
        Row(StoreDataActivity::class.java, owner), Row(StoreEmployeeActivity::class.java, owner), Row(StoreMemberActivity::class.java, owner),
        Row(VideoListActivity::class.java, owner), Row(StoreQrActivity::class.java, owner), Row(CouponVerifyRecordActivity::class.java, owner),
        Row(PickupQrActivity::class.java, owner), Row(OrderVerifyActivity::class.java, owner), Row(CreateMemberGroupActivity::class.java, owner),
        Row(MuteAppealActivity::class.java, owner),
        Row(StoreMemberDetailActivity::class.java, owner, "public_id" to "U7", "nickname" to "会员张三"),
        Row(OrderListActivity::class.java, owner, "filter_user_id" to 7L, "title" to "会员张三的订单"),
        Row(ChatActivity::class.java, owner, "target_user_id" to 7L, "target_name" to "会员张三"),
        Row(GroupChatActivity::class.java, member, "group_id" to 1L, "group_name" to "旗舰店会员群"),
        Row(GroupManageActivity::class.java, owner, "group_id" to 1L, "group_name" to "旗舰店会员群", "group_avatar" to null),
        Row(SubGroupManageActivity::class.java, owner, "group_id" to 1L),
        Row(SubGroupAssignActivity::class.java, owner, "parent_group_id" to 1L, "sub_group_id" to subGroupId, "sub_group_name" to "一组"),
        Row(HqChatRoomActivity::class.java, boss, "group_id" to 2L, "group_name" to "总部管理群"),
        Row(HqGroupManageActivity::class.java, boss, "group_id" to 2L, "group_name" to "总部管理群"),
        Row(HqMemberPickerActivity::class.java, boss), Row(UserProfilePreviewActivity::class.java, owner, "user_id" to 8L, "nickname" to "会员李四"),
        Row(VoiceCallActivity::class.java, member, "target_user_id" to 5L, "call_title" to "旗舰店长", "is_initiator" to true),
        Row(VoiceCallPickerActivity::class.java, owner, "member_ids" to longArrayOf(6, 7, 8),
            "member_names" to arrayOf("店员小周", "会员张三", "会员李四"), "member_roles" to arrayOf("ADMIN", "MEMBER", "MEMBER")),
        Row(MediaPreviewActivity::class.java, member, "type" to "VIDEO", "url" to "/files/clip.wav"),
        Row(NewsListActivity::class.java, member),
        Row(NewsDetailActivity::class.java, member, "news_id" to 1L, "news_title" to "春季方案正式上线", "news_content" to "全国门店同步开启春季方案。",
            "news_cover" to null, "news_time" to "2025-03-01"),
        Row(LiveRoomActivity::class.java, member, "room_id" to 1L), Row(ProductDetailActivity::class.java, member, "product_public_id" to "P1001"),
        Row(CheckoutActivity::class.java, member, "product_public_id" to "P1001", "product_name" to "东北大米 5kg", "product_price_cents" to 5900L,
            "product_cover_url" to null, "is_exchange" to false, "exchange_cash_cents" to 0L, "exchange_voucher_count" to 0,
            "support_delivery" to true, "order_source" to "LIVE_ROOM", "live_room_id" to 0L),
        Row(CartActivity::class.java, member), Row(PaymentActivity::class.java, member), Row(OrderListActivity::class.java, member),
        Row(OrderDetailActivity::class.java, member, "order_id" to orderId), Row(PaymentResultActivity::class.java, member, "order_id" to orderId),
        Row(CouponListActivity::class.java, member), Row(PointsExchangeActivity::class.java, member),
        Row(ExchangeRecordActivity::class.java, member, "tab_index" to 2),
        Row(ExchangeDetailActivity::class.java, member, "record_id" to 1L, "exchange_code" to "ABCD2345", "product_name" to "保温杯",
            "exchange_type" to "POINTS", "status" to "UNUSED", "created_at" to "2025-03-09T10:00:00"),
        Row(EditProfileActivity::class.java, member), Row(RealNameActivity::class.java, member), Row(ReferralActivity::class.java, member),
        Row(StoreBindActivity::class.java, member), Row(SettingsActivity::class.java, member), Row(ChangePasswordActivity::class.java, member),
        Row(NotificationListActivity::class.java, member), Row(InfoPageActivity::class.java, member, "title" to "关于我们", "type" to "about"),
        Row(SelfPickupActivity::class.java, member, "store_code" to "100001"), Row(WXEntryActivity::class.java, member),
    )

    private fun logIn(phone: String?) {
        // Stored auth is always cleared first, so a row with a null phone opens signed out instead
        // of keeping the previous row's account.
        TokenStore.clear()
        // With a null phone this returns at once, leaving TokenStore empty.
        val a = server.login(phone ?: return)
        // asLong()!! throws if the login answer lacks a user id, which would stop the whole test
        // rather than a single row.
        TokenStore.saveAuth(a["accessToken"] as String, a["refreshToken"] as String, a["userId"].asLong()!!, a["role"] as String?,
            a["nickname"] as String?, a["avatar"] as String?, a["publicId"] as String?)
        // Store and plan ids are set after saveAuth and may be null.
        TokenStore.storeId = a["storeId"].asLong(); TokenStore.planId = a["planId"].asLong()
    }

    /** Runs the looper a little (first API answers, short delays); null, or what went wrong. */
    private fun settle(): Throwable? {
        // Runs in three stages: until a crash appears or the first limit passes, then a fixed
        // stretch, then a short watch for late crashes. A throwable raised while the looper runs
        // is returned directly; otherwise the captured crash is returned, or null.
        try { idleUntil(800) { crash != null }; idleFor(1000); idleUntil(300) { crash != null } } catch (t: Throwable) { return t }
        return crash
    }

    private fun fault(name: String, t: Throwable): String {
        // The full trace goes to the output, while the returned line stays short for the summary.
        t.printStackTrace()
        // Follows the cause chain to the innermost throwable, stopping at one that is its own
        // cause.
        var c = t; while (c.cause != null && c.cause !== c) c = c.cause!!
        // Adds the first stack frame inside the app's package, or null when there is none.
        return "$name: $c @ " + c.stackTrace.firstOrNull { it.className.startsWith("com.sydanix") }
    }

    private fun <T> withCrashes(body: () -> T): T {
        // Installs a handler that keeps only the first throwable. The finally block restores the
        // previous handler even when body throws.
        val old = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, t -> if (crash == null) crash = t }
        try { return body() } finally { Thread.setDefaultUncaughtExceptionHandler(old) }
    }

    @Test fun everyScreenOpens() = withCrashes {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the call screen's pulse restarts itself on each end
        // An unpaid pickup order with one item for user 7. The order detail and payment-result
        // rows are given its id.
        val orderId = db {
            val o = server.db.add("orders", "orderNo" to "JC20250310001", "userId" to 7L, "storeId" to 1L, "planId" to 1L, "status" to "PENDING_PAY",
                "totalCents" to 5900L, "payCents" to 5900L, "discountCents" to 0L, "deliveryType" to "PICKUP", "orderSource" to "APP")
            server.db.add("orderItems", "orderId" to o["id"], "productInPlanId" to 1L, "productName" to "东北大米 5kg", "priceCents" to 5900L, "quantity" to 1)
            o.l("id")
        }
        // A chat group under parent group 1, so the sub-group assign row refers to a group that
        // exists.
        val subGroupId = db {
            server.db.add("groups", "name" to "一组", "kind" to "CHAT", "parentGroupId" to 1L, "storeId" to 1L, "ownerId" to 5L, "lastSeq" to 0L).l("id")
        }
        // The scanner screen is started with the intent ScanOptions builds for the portrait
        // capture activity, so it is appended with that intent rather than built from a row.
        val scan = ScanOptions().setPrompt("扫描门店二维码").setOrientationLocked(true).setCaptureActivity(PortraitCaptureActivity::class.java).createScanIntent(app)
        val screens = rows(orderId, subGroupId).map { Triple(it.cls, it.phone, Intent(app, it.cls).putExtras(bundleOf(*it.extras))) } +
            Triple(PortraitCaptureActivity::class.java, member, scan)
        val failures = screens.mapNotNull { (cls, phone, intent) ->
            val name = cls.simpleName + intent.extras?.keySet()?.sorted().orEmpty().let { if (it.isEmpty()) "" else "$it" }
            // crash is cleared after logIn, so only throwables from this screen count.
            logIn(phone); crash = null
            // setup() creates, starts and resumes the activity and makes it visible. A throw there
            // is reported and skips the remaining steps for this screen.
            val ctl = try { Robolectric.buildActivity(cls, intent).setup() } catch (t: Throwable) { return@mapNotNull fault("$name setup", t) }
            settle()?.let { return@mapNotNull fault("$name running", it) }
            // Closing is checked too; null means the screen passed every stage.
            try { ctl.pause().stop().destroy(); null } catch (t: Throwable) { fault("$name close", t) }
        }
        // The message lists every failed screen with its stage and innermost cause.
        assertTrue("${failures.size} of ${screens.size} screens failed:\n" + failures.joinToString("\n"), failures.isEmpty())
    }
}
