/*
 * Robolectric tests that drive the member-facing screens (Home, Profile, Settings and the screens
 * they open) against the in-test server and check each screen against that server's tables. Each
 * test signs in through openMain or the login screen, clicks views and then compares what is
 * shown, what was started or what was written with values computed from the same rows. Most checks
 * poll with idleUntil because screens fill their views after asynchronous loads. Navigation is
 * checked through the intent recorded by startedFrom, and follow reopens the target with that
 * intent so its extras arrive. Tests change server rows and static app state, such as the
 * gift-popup flag and TokenStore, as part of their steps.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.b
import com.sydanix.v2.app.stubs.i
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.now
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.ui.auth.LoginActivity
import com.sydanix.v2.app.ui.chat.ChatActivity
import com.sydanix.v2.app.ui.chat.MediaPreviewActivity
import com.sydanix.v2.app.ui.content.NewsDetailActivity
import com.sydanix.v2.app.ui.content.VideoListActivity
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.main.HomeFragment
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.ui.main.MessageFragment
import com.sydanix.v2.app.ui.main.NewsListActivity
import com.sydanix.v2.app.ui.main.ProfileFragment
import com.sydanix.v2.app.ui.marketing.CouponListActivity
import com.sydanix.v2.app.ui.marketing.PointsExchangeActivity
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.profile.ChangePasswordActivity
import com.sydanix.v2.app.ui.profile.EditProfileActivity
import com.sydanix.v2.app.ui.profile.FeedbackActivity
import com.sydanix.v2.app.ui.profile.InfoPageActivity
import com.sydanix.v2.app.ui.profile.RealNameActivity
import com.sydanix.v2.app.ui.profile.ReferralActivity
import com.sydanix.v2.app.ui.profile.StoreBindActivity
import com.sydanix.v2.app.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

/** Home, content, profile and settings jobs, as member 13800000007 unless said. */
class HomeProfileJobsTest : AppTestBase() {
    /**
     * Default phone for home(), profile() and me(); tests that need another role pass their own
     * phone.
     */
    private val member = "13800000007"

    /**
     * Snapshots table [t] into a new list, so callers can filter and count freely after the read.
     */
    private fun rows(t: String): List<Row> = db { server.db.t(t).toList() }
    /**
     * Looked up again on every call, so assertions made after an edit see the server's new values;
     * the !! fails the test if no user has the phone.
     */
    private fun me() = server.userByPhone(member)!!
    private fun HomeFragment.view(id: Int): View = requireView().findViewById(id)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Casts to the appcompat AlertDialog, so it throws on a platform android.app.AlertDialog; the
     * real-name test casts to that type directly instead.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Fails if [from] started no [cls], and opens [cls] with the exact recorded intent, so its
     * extras such as ids and URLs reach the new screen.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T = open(cls, startedFrom(from, cls)!!)

    /**
     * Returns the main activity together with its Home fragment, once that fragment is the one in
     * the container.
     */
    private fun home(phone: String = member): Pair<MainActivity, HomeFragment> {
        val m = openMain(phone)   // opens on Home
        // The fragment is attached after the activity opens, so the lookup below would be null or
        // a different fragment without this wait.
        assertTrue(idleUntil { m.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment })
        return m to m.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment
    }
    /**
     * Returns the profile fragment's root view, so callers can look up its cards by id.
     */
    private fun profile(phone: String = member): Pair<MainActivity, View> {
        val m = openMain(phone)
        return m to m.tab(R.id.nav_profile, ProfileFragment::class.java).requireView()
    }

    /** Clicks the row of [rv] that shows [text]. */
    private fun clickRow(rv: RecyclerView, text: String?) {
        // Rows arrive asynchronously, so this waits until an attached child shows [text]. Only
        // attached children are searched, so the row must be on screen. A null [text] throws
        // inside the predicate and fails the test.
        assertTrue(idleUntil { (0 until rv.childCount).any { i -> texts(rv.getChildAt(i)).any { text!! in it } } })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { r -> texts(r).any { text!! in it } }.performClick()
    }

    /** The resolved address the preview screen plays. */
    private fun playing(a: MediaPreviewActivity): String =
        a.findViewById<PlayerView>(R.id.playerView).player!!.currentMediaItem!!.localConfiguration!!.uri.toString()

    /**
     * True once the ImageView has a drawable, meaning the image load finished; callers assert on
     * it.
     */
    private fun shown(v: View, id: Int) = idleUntil { v.findViewById<ImageView>(id).drawable != null }
    /**
     * Runs every task queued on the main looper, used after dialog clicks so that work they post,
     * such as starting an activity, has happened before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks the Home header figures against the server rows, then checks that each card and the
     * bell open the right screen or tab.
     */
    @Test fun homeHeaderAndCards() {
        val (main, home) = home()
        val u = me()
        // Counts this user's coupons that are unused and not expired. A missing expiry becomes
        // "9", which compares after any timestamp starting with a lower digit, so such a coupon
        // counts as valid.
        val coupons = rows("userCoupons").count { it.l("userId") == u.l("id") && !it.b("used") && (it.s("expiresAt") ?: "9") >= now() }
        val store = rows("stores").first { it.l("id") == u.l("storeId") }
        // The header fills after a load, so this waits on both the coupon count and a non-empty
        // nickname before the exact checks below.
        assertTrue(idleUntil { text(home.requireView(), R.id.textHomeCoupon) == "$coupons" && text(home.requireView(), R.id.textHomeNickname).isNotEmpty() })
        // The header shows at most the first six characters of the nickname.
        assertEquals(u.s("nickname")!!.take(6), text(home.requireView(), R.id.textHomeNickname))
        assertEquals("所属门店 · ${store.s("name")}", text(home.requireView(), R.id.textHomeSubtitle))
        // Fixed identity label expected for an ordinary member account.
        assertEquals("普通用户", text(home.requireView(), R.id.textHomeIdentity))
        assertEquals(u.i("points").toString(), text(home.requireView(), R.id.textHomeBalance))
        // The ids of every conversation in which this user is either side.
        val convs = rows("conversations").filter { it.l("userA") == u.l("id") || it.l("userB") == u.l("id") }.map { it.l("id") }
        // Unread means a message in one of those conversations, from the other side and not
        // deleted, whose serverSeq is above the read mark stored on the conversation under "read"
        // plus the user id. For user id 7 that key is "read7".
        val unread = rows("messages").count { it.l("conversationId") in convs && it.l("fromUserId") != u.l("id") && !it.b("deleted") &&
            it.l("serverSeq") > (rows("conversations").first { c -> c.l("id") == it.l("conversationId") }.l("read${u.l("id")}")) }
        // The data must already contain an unread message, otherwise the red-dot check below would
        // prove nothing.
        assertTrue(unread > 0)
        assertTrue(idleUntil { home.view(R.id.viewUnreadDot).visibility == View.VISIBLE })

        // Each pair is a card or stat view and the screen it must start; some screens are
        // reachable from two views.
        for ((id, cls) in listOf(R.id.cardHomeOrder to OrderListActivity::class.java, R.id.cardHomeCoupon to CouponListActivity::class.java,
                R.id.cardHomeWallet to PointsExchangeActivity::class.java, R.id.cardHomeService to FeedbackActivity::class.java,
                R.id.statPoints to PointsExchangeActivity::class.java, R.id.statCoupons to CouponListActivity::class.java,
                R.id.wrapHomeAvatar to EditProfileActivity::class.java)) {
            home.view(id).performClick()
            assertNotNull(startedFrom(main, cls))
        }
        // The bell does not start an activity. It switches the main screen to the message tab and
        // selects that item in the bottom navigation.
        home.view(R.id.btnHomeBell).performClick()
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentById(R.id.container) is MessageFragment })
        assertEquals(R.id.nav_message, main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
    }

    /**
     * The live card shows a living room of the member's plan, then falls back to the next
     * scheduled room once none is living; a console account sees the video card and no live card.
     */
    @Test fun homeLiveCardScheduledCardAndStaffVideoCard() {
        // Rooms are matched to the member through the plan of the member's store.
        val plan = rows("stores").first { it.l("id") == me().l("storeId") }.l("planId")
        val room = rows("liveRooms").first { it.s("status") == "LIVING" && it.l("planId") == plan }
        val (main, home) = home()
        assertTrue(idleUntil { home.view(R.id.cardHomeLive).visibility == View.VISIBLE && text(home.requireView(), R.id.tvLiveTitle) == room.s("title") })
        // The viewer count is the size of the room's viewers list, or 0 when that field is not a
        // list.
        assertEquals("◉ ${(room["viewers"] as? List<*>)?.size ?: 0}", text(home.requireView(), R.id.tvLiveViewers))
        home.view(R.id.cardHomeLive).performClick()
        assertEquals(room.l("id"), startedFrom(main, LiveRoomActivity::class.java)!!.getLongExtra("room_id", -1))

        // Ends every living room, so the next Home load has to pick a scheduled one.
        db { server.db.t("liveRooms").filter { it.s("status") == "LIVING" }.forEach { it["status"] = "ENDED" } }
        // The expected room is the earliest IDLE room of the same plan scheduled after now().
        // Timestamps are compared as strings, which depends on both sides using the same format.
        val next = rows("liveRooms").filter { it.s("status") == "IDLE" && (it.s("scheduledAt") ?: "") > now() && it.l("planId") == plan }.minBy { it.s("scheduledAt")!! }
        val (main2, home2) = home()
        val at = next.s("scheduledAt")!!
        // The badge is built from characters 5–9 and 11–15 of the ISO-style schedule timestamp,
        // that is month-day and hour:minute.
        assertTrue(idleUntil { text(home2.requireView(), R.id.tvLiveBadge) == "⏱ ${at.substring(5, 10)} ${at.substring(11, 16)}" })
        assertEquals(next.s("title"), text(home2.requireView(), R.id.tvLiveTitle))
        home2.view(R.id.btnEnterLive).performClick()
        assertEquals(next.l("id"), startedFrom(main2, LiveRoomActivity::class.java)!!.getLongExtra("room_id", -1))

        // This account is a console role: Home swaps the live card for the staff video card.
        val (_, boss) = home("13800000001")
        assertTrue(idleUntil { boss.view(R.id.cardHomeVideos).visibility == View.VISIBLE })
        assertEquals(View.GONE, boss.view(R.id.cardHomeLive).visibility)
    }

    // video from Home
    @Test fun videosPlayTheResolvedUrlFromHomeAndTheList() {
        // The expected order is sortOrder ascending, then newest first, so videos[0] is the top
        // row on both screens.
        val videos = rows("videos").sortedWith(compareBy<Row> { it.i("sortOrder") }.thenByDescending { it.s("createdAt") })
        val (main, home) = home("13800000001")
        val rv = home.view(R.id.rvVideos) as RecyclerView
        // Home lists at most six videos.
        assertTrue(idleUntil { rv.adapter?.itemCount == minOf(6, videos.size) })
        clickRow(rv, videos[0].s("title"))
        val preview = follow(main, MediaPreviewActivity::class.java)
        // The stored URL is relative, so the equality below shows that the player got it with the
        // server base URL prefixed.
        assertTrue(videos[0].s("videoUrl")!!.startsWith("/"))
        assertEquals(server.baseUrl + videos[0].s("videoUrl"), playing(preview))

        home.view(R.id.btnMoreVideos).performClick()
        val list = follow(main, VideoListActivity::class.java)
        val lrv = list.findViewById<RecyclerView>(R.id.rvVideos)
        assertTrue(idleUntil { lrv.adapter?.itemCount == videos.size })
        clickRow(lrv, videos[0].s("title"))
        assertEquals(server.baseUrl + videos[0].s("videoUrl"), playing(follow(list, MediaPreviewActivity::class.java)))
    }

    /**
     * A news item opened from Home and from the full list shows the same detail screen and cover.
     */
    @Test fun newsFromHomeAndTheListOpenTheDetail() {
        val news = rows("news").sortedWith(compareBy<Row> { it.i("sortOrder") }.thenByDescending { it.s("createdAt") })
        val (main, home) = home()
        val box = home.view(R.id.layoutNewsList) as ViewGroup
        // Re-read on every call; children without a title view are other content in the container
        // and are skipped.
        val items = { (0 until box.childCount).map { box.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvNewsTitle) != null } }
        // Home shows at most five news items.
        assertTrue(idleUntil { items().size == minOf(5, news.size) })
        // Picks an item that has a cover, so the cover extra and image load can be checked.
        val n = news.first { it.s("coverUrl") != null }
        fun check(detail: NewsDetailActivity) {
            // The detail shows the title, the content and the first ten characters (the date part)
            // of createdAt.
            assertEquals(listOf(n.s("title"), n.s("content"), n.s("createdAt")!!.take(10)),
                listOf(R.id.tvTitle, R.id.tvContent, R.id.tvTime).map { text(detail.window.decorView, it) })
            // The cover arrives in the intent already resolved against the server base URL.
            assertEquals(server.baseUrl + n.s("coverUrl"), detail.intent.getStringExtra("news_cover"))
            assertTrue(shown(detail.window.decorView, R.id.ivCover))
        }
        items().first { text(it, R.id.tvNewsTitle) == n.s("title") }.performClick()
        check(follow(main, NewsDetailActivity::class.java))

        home.view(R.id.btnMoreNews).performClick()
        val list = follow(main, NewsListActivity::class.java)
        clickRow(list.findViewById(R.id.recycler), n.s("title"))
        check(follow(list, NewsDetailActivity::class.java))
    }

    /**
     * The gift popup shows at most once until the static flag is reset, and both of its buttons
     * acknowledge the pending gifts on the server.
     */
    @Test fun giftVoucherPopupOncePerProcessAndBothButtonsAcknowledge() {
        // Resets the static giftPopupShownThisLaunch flag through reflection (a null receiver
        // works only on a static field), which makes the next Home look like a fresh launch.
        val newProcess = { HomeFragment::class.java.getDeclaredField("giftPopupShownThisLaunch").apply { isAccessible = true }.setBoolean(null, false) }
        val uid = me().l("id")
        val pending = { rows("voucherGifts").filter { it.l("userId") == uid && !it.b("acked") } }
        // Fails here if this member has no unacknowledged gift to show.
        val gift = pending().first()
        newProcess()
        home()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val d = ShadowDialog.getLatestDialog()
        assertEquals(gift.s("title"), text(d.window!!.decorView, R.id.tvGiftTitle))
        assertEquals("${gift.i("count")}", text(d.window!!.decorView, R.id.tvGiftCount))
        d.findViewById<View>(R.id.btnGiftOk).performClick()
        // Pressing OK acknowledges every pending gift of this user, not only the one shown.
        assertTrue(idleUntil { pending().isEmpty() })
        assertFalse(d.isShowing)
        // Adds a fresh unacknowledged gift, so that only the once-per-launch flag can stop a
        // second popup.
        db { server.db.add("voucherGifts", "id" to 1000L, "userId" to uid, "count" to 1, "title" to "门店补发", "acked" to false) }
        home()   // same process: no second popup
        // A predicate that never holds, so this just keeps the loop running for the 1500 budget
        // and gives any popup the chance to appear.
        idleUntil(1500) { false }
        // Same object means no new dialog was created.
        assertTrue(ShadowDialog.getLatestDialog() === d)

        newProcess()
        val (main, _) = home()
        // Waits for a dialog that differs from the first one, because the old dialog is still the
        // latest until the new one appears.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() !== d && ShadowDialog.getLatestDialog()?.isShowing == true })
        // The view button starts the coupon list and also acknowledges the gift.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGiftView).performClick()
        assertNotNull(startedFrom(main, CouponListActivity::class.java))
        assertTrue(idleUntil { pending().isEmpty() })
    }

    // chat image and video messages
    @Test fun mediaPreviewOfChatImageAndVideo() {
        // Image and video bubbles in a chat open the preview screen with the resolved media
        // address.
        val uid = me().l("id")
        // Picks the first conversation of this user that holds an image message; the test assumes
        // the same conversation also holds a video message.
        val conv = rows("conversations").first { c -> (c.l("userA") == uid || c.l("userB") == uid) &&
            rows("messages").any { it.l("conversationId") == c.l("id") && it.s("messageType") == "IMAGE" } }
        val msgs = rows("messages").filter { it.l("conversationId") == conv.l("id") }
        // The other side is whichever of userA and userB is not this user; the message tab lists
        // the conversation by that user's nickname.
        val other = rows("users").first { it.l("id") == (if (conv.l("userA") == uid) conv.l("userB") else conv.l("userA")) }
        val main = openMain(member)
        val tab = main.tab(R.id.nav_message, MessageFragment::class.java)
        clickRow(tab.requireView().findViewById(R.id.recycler), other.s("nickname"))
        val chat = follow(main, ChatActivity::class.java)
        val rv = chat.findViewById<RecyclerView>(R.id.rvMessages)
        // Finds the first attached message row where view [id] is visible. The view is captured
        // into the lateinit through also inside the polled predicate, because the rows appear
        // asynchronously.
        fun card(id: Int): View { lateinit var v: View
            assertTrue(idleUntil { (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<View>(id) }.firstOrNull { it.visibility == View.VISIBLE }?.also { v = it } != null })
            return v }
        card(R.id.cardImage).performClick()
        val image = follow(chat, MediaPreviewActivity::class.java)
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.ivFullImage).visibility)
        assertEquals(View.GONE, image.findViewById<View>(R.id.playerView).visibility)
        // The url extra may be relative; after resolving, it must equal the base URL plus the
        // message content.
        assertEquals(server.baseUrl + msgs.first { it.s("messageType") == "IMAGE" }.s("content"),
            ServerConfig.resolveMediaUrl(image.intent.getStringExtra("url")))
        assertTrue(shown(image.window.decorView, R.id.ivFullImage))
        card(R.id.cardVideo).performClick()
        assertEquals(server.baseUrl + msgs.first { it.s("messageType") == "VIDEO" }.s("content"), playing(follow(chat, MediaPreviewActivity::class.java)))
    }

    /**
     * Edits the avatar and the nickname, then checks that both the profile tab and Home show the
     * new values.
     */
    @Test fun editProfileNicknameAndAvatar() {
        val (main, prof) = profile()
        prof.findViewById<View>(R.id.cardProfile).performClick()
        val edit = follow(main, EditProfileActivity::class.java)
        assertTrue(idleUntil { text(edit.window.decorView, R.id.etNickname) == me().s("nickname") })
        // The phone shows its first three digits, four asterisks and its last four digits.
        assertEquals("手机号：${me().s("phone")!!.take(3)}****${me().s("phone")!!.takeLast(4)}", text(edit.window.decorView, R.id.tvMobile))

        edit.click(R.id.btnPickAvatar)
        // The positive button of the avatar source dialog launches the picker; idle lets that
        // launch happen before it is read below.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A real 40×40 JPEG at quality 90, so the upload can be compared byte for byte.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // the picker hands back the picked file's URI, which the app reads through its resolver
        val uri = Uri.fromFile(File(app.filesDir, "picked.jpg").apply { writeBytes(jpeg) })
        // Returns the picked URI as the picker's OK result, which starts the read and the upload.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertToast("头像已更新")
        val avatar = me().s("avatar")!!
        // The stored file is keyed by the last path segment of the avatar address.
        assertTrue(jpeg.contentEquals(server.uploads[avatar.substringAfterLast("/")]!!.data))

        // Seven characters, so the six-character cut on the Home header can be seen.
        edit.type(R.id.etNickname, "张三丰收季节")
        edit.click(R.id.btnSave)
        assertToast("保存成功")
        assertEquals("张三丰收季节", me().s("nickname"))
        val (_, prof2) = profile()
        assertTrue(idleUntil { text(prof2, R.id.tvProfileNickname) == "张三丰收季节" })
        // The letter placeholder hides once an avatar image exists.
        assertEquals(View.GONE, prof2.findViewById<View>(R.id.tvProfileAvatarText).visibility)
        assertTrue(shown(prof2, R.id.ivProfileAvatar))
        val (_, home) = home()
        assertTrue(idleUntil { text(home.requireView(), R.id.textHomeNickname) == "张三丰收季节".take(6) })
    }

    /**
     * Real-name submission rejects a 17-character ID, accepts an 18-character one ending in X, and
     * records all three fields on the user.
     */
    @Test fun realNameVerificationAndItsIdCheck() {
        val (main, prof) = profile()
        // The meta line ends with the unverified label before submission.
        assertTrue(idleUntil { text(prof, R.id.tvProfileMeta).endsWith("未认证") })
        prof.findViewById<View>(R.id.tvProfileMeta).performClick()
        val rn = follow(main, RealNameActivity::class.java)
        // One character short of a valid ID, so the format check rejects it before any request.
        rn.type(R.id.etRealName, "张三"); rn.type(R.id.etIdCard, "42010619900101123")
        rn.click(R.id.btnSubmit)
        assertToast("请输入正确的身份证号")
        // The confirmation is a platform AlertDialog, not appcompat, which is why the next line
        // casts it directly instead of using dialog().
        rn.type(R.id.etIdCard, "42010619900101123X"); rn.click(R.id.btnSubmit)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertToast("实名认证成功")
        // Name, ID number and the verified flag, all read from the server.
        assertEquals(listOf("张三", "42010619900101123X", true), listOf(me()["realName"], me()["idCard"], me()["realnameVerified"]))
        val (_, after) = profile()
        assertTrue(idleUntil { text(after, R.id.tvProfileMeta) == "会员 ID · ${me().s("publicId")} · 已实名认证" })
    }

    /**
     * The referral code shown and copied is the user's publicId.
     */
    @Test fun referralCodeShowsAndCopies() {
        val (main, prof) = profile()
        prof.findViewById<View>(R.id.cardReferral).performClick()
        val ref = follow(main, ReferralActivity::class.java)
        assertEquals(me().s("publicId"), text(ref.window.decorView, R.id.tvCode))
        ref.click(R.id.btnCopy)
        assertEquals(me().s("publicId"), app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        assertToast("邀请码已复制")
    }

    /**
     * A member without a store binds one by its code from Profile; a store owner does not see the
     * bind card.
     */
    @Test fun storeBindFromProfileAndHiddenForConsoleRoles() {
        val phone = "13800000010"
        // This account must start unbound.
        assertNull(server.userByPhone(phone)!!["storeId"])
        val (main, prof) = profile(phone)
        assertTrue(idleUntil { text(prof, R.id.tvStoreBindSub) == "未绑定" })
        prof.findViewById<View>(R.id.cardStoreBind).performClick()
        val bind = follow(main, StoreBindActivity::class.java)
        assertTrue(idleUntil { text(bind.window.decorView, R.id.tv_status) == "尚未绑定门店" })
        // Any enabled store with a six-character code can be bound.
        val store = rows("stores").first { !it.b("disabled") && it.s("code")!!.length == 6 }
        bind.type(R.id.etStoreCode, store.s("code")!!); bind.click(R.id.btnBind)
        assertTrue(idleUntil { text(bind.window.decorView, R.id.tv_status) == "已绑定门店：${store.s("name")}" })
        assertEquals(store.l("id"), server.userByPhone(phone)!!.l("storeId"))
        // The binding is also kept locally in TokenStore.
        assertEquals(store.l("id"), TokenStore.storeId)
        // The input area hides once a store is bound.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.layoutBind).visibility)

        val (_, owner) = profile("13800000005")
        assertTrue(idleUntil { owner.findViewById<View>(R.id.cardStoreBind).visibility == View.GONE })
    }

    /**
     * Lists the member's feedback with replies, rejects empty input, then submits and shows new
     * feedback.
     */
    @Test fun feedbackSubmitListAndEmptyText() {
        val (main, home) = home()
        home.view(R.id.cardHomeService).performClick()
        val fb = follow(main, FeedbackActivity::class.java)
        val rv = fb.findViewById<RecyclerView>(R.id.rvFeedbacks)
        val replied = rows("feedbacks").first { it.l("userId") == me().l("id") && it.s("reply") != null }
        // A replied item shows its content and its reply text in the same row.
        assertTrue(idleUntil { (0 until rv.childCount).any { texts(rv.getChildAt(it)).containsAll(listOf(replied.s("content"), "回复：${replied.s("reply")}")) } })
        // Pressing submit with an empty field must give the empty-input toast and send nothing.
        fb.click(R.id.btnSubmit)
        assertToast("请输入反馈内容")
        fb.type(R.id.etContent, "希望增加夜间自提")
        fb.click(R.id.btnSubmit)
        assertToast("提交成功")
        assertTrue(rows("feedbacks").any { it.l("userId") == me().l("id") && it.s("content") == "希望增加夜间自提" })
        assertTrue(idleUntil { (0 until rv.childCount).any { "希望增加夜间自提" in texts(rv.getChildAt(it)) } })
    }

    /**
     * The profile info cards and the two links in the login agreement text open the info page with
     * the matching type.
     */
    @Test fun infoPagesFromProfileAndLoginLinks() {
        val (main, prof) = profile()
        for ((id, type) in listOf(R.id.cardAbout to "about", R.id.cardPrivacy to "privacy", R.id.cardTerms to "terms")) {
            prof.findViewById<View>(id).performClick()
            val i = startedFrom(main, InfoPageActivity::class.java)!!
            assertEquals(type, i.getStringExtra("type"))
            val page = open(InfoPageActivity::class.java, i)
            // The about page shows a version text; the other types load a bundled HTML file named
            // after the type.
            if (type == "about") assertTrue(text(page.window.decorView, R.id.tvContent).contains("版本：V2.54.36"))
            else assertEquals("file:///android_asset/legal/$type.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        val login = open(LoginActivity::class.java)
        val tv = login.findViewById<TextView>(R.id.tvAgreement)
        // Sorted by position, so the spans are tried in the order they appear in the text.
        val spans = (tv.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) } }
        for (span in spans) {
            span.onClick(tv)
            val i = startedFrom(login, InfoPageActivity::class.java)!!
            val page = open(InfoPageActivity::class.java, i)
            assertEquals("file:///android_asset/legal/${i.getStringExtra("type")}.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        // Checked after the loop, because an empty span list would otherwise let the loop pass
        // without checking anything.
        assertEquals(2, spans.size)
    }

    /**
     * Opens Settings from the profile settings card as the default member.
     */
    private fun settings(): SettingsActivity {
        val (main, prof) = profile()
        prof.findViewById<View>(R.id.cardSettings).performClick()
        return follow(main, SettingsActivity::class.java)
    }

    /**
     * The cache size label reads in MB before clearing and 0B after, and every cached file is
     * removed.
     */
    @Test fun settingsVersionAndClearCache() {
        File(app.cacheDir, "img").mkdirs()
        // 3×1024×1024/2 = 1,572,864 bytes, which is enough for the label to switch to MB.
        File(app.cacheDir, "img/a.bin").writeBytes(ByteArray(3 * 1024 * 1024 / 2))
        val s = settings()
        val root = s.window.decorView
        assertEquals("版本 2.54.36 (123)", text(root, R.id.tvVersion))
        val before = text(root, R.id.tvCacheSize)
        assertTrue(before, before.endsWith("MB"))
        s.click(R.id.itemClearCache)
        // Counts files in nested folders too, so the img subfolder must be emptied as well.
        assertEquals(0, s.cacheDir.walkTopDown().count { it.isFile })
        assertEquals("0B", text(root, R.id.tvCacheSize))
        assertToast("缓存已清除")
    }

    /**
     * A newer version offers a dialog that downloads and installs the APK; skipping that version
     * stops the dialog and only shows a status line.
     */
    @Test fun updateCheckDownloadInstallAndSkip() {
        // Holds the version details the server reports.
        val v = db { server.db.conf["appVersion"] as Map<*, *> }
        val name = v["latestVersionName"] as String
        // The app's own version code is 123, as the Settings label shows, so the server must offer
        // a higher one.
        assertTrue((v["latestVersionCode"] as Number).toInt() > 123)
        val s = settings()
        s.click(R.id.itemCheckUpdate)
        assertTrue(idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val d = dialog()
        assertEquals(name, d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(v["releaseNotes"], d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("跳过此版本", d.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        d.getButton(DialogInterface.BUTTON_POSITIVE).also { assertEquals("立即更新", it.text.toString()) }.performClick()
        // Lets the download request that the button queues be sent before it is inspected.
        idle()

        val dm = app.getSystemService(DownloadManager::class.java)
        val sdm = shadowOf(dm)
        assertEquals(1, sdm.requestCount)
        // Exactly one request exists, so the first cursor row gives its id.
        val id = dm.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val req = shadowOf(sdm.getRequest(id))
        assertEquals(server.baseUrl + v["downloadUrl"], req.uri.toString())
        val dest = File(req.destination.path!!)
        assertEquals("$name.apk", dest.name)
        // the download manager fetches the file and reports completion
        dest.parentFile!!.mkdirs(); dest.writeBytes(URL(req.uri.toString()).readBytes())
        // The served APK must be larger than 1,000,000 bytes.
        assertTrue(dest.length() > 1_000_000)
        // Marks the request as finished before the broadcast, because the receiver reads this
        // status.
        req.status = DownloadManager.STATUS_SUCCESSFUL; req.totalSize = dest.length()
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        var install: Intent? = null
        // Drains started activities until one is a VIEW intent; the sequence ends at the first
        // null.
        assertTrue(idleUntil { install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; install != null })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is exposed through the app's FileProvider under the downloads path, with read
        // permission granted.
        assertEquals("content://${app.packageName}.fileprovider/downloads/$name.apk", install!!.data.toString())
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // The second check shows a new dialog; its negative button records the offered code as
        // skipped.
        val s2 = settings()
        s2.click(R.id.itemCheckUpdate)
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() !== d && (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals((v["latestVersionCode"] as Number).toInt(), app.getSharedPreferences("app_update", 0).getInt("skipped_version_code", 0))
        // Kept so the third check can show that no new dialog appears, only the status text.
        val skipped = ShadowDialog.getLatestDialog()
        val s3 = settings()
        s3.click(R.id.itemCheckUpdate)
        assertTrue(idleUntil { text(s3.window.decorView, R.id.tvUpdateStatus) == "发现 v$name" })
        assertTrue(ShadowDialog.getLatestDialog() === skipped)
    }

    // error path
    @Test fun updateCheckWithNoNewerVersion() {
        // Makes the latest code equal to the app's 123, so no newer version exists.
        db { @Suppress("UNCHECKED_CAST") (server.db.conf["appVersion"] as MutableMap<String, Any?>)["latestVersionCode"] = 123L }
        val s = settings()
        s.click(R.id.itemCheckUpdate)
        assertToast("当前已是最新版本")
        assertEquals("当前已是最新", text(s.window.decorView, R.id.tvUpdateStatus))
        // No dialog of any kind may appear.
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Errors come in order: a confirmation mismatch first, then a wrong old password. After the
     * change only the new password logs in.
     */
    @Test fun changePasswordAndItsErrors() {
        val s = settings()
        s.click(R.id.itemChangePassword)
        val cp = follow(s, ChangePasswordActivity::class.java)
        val old = me().s("password")!!
        // The old password is also wrong here, yet the mismatch toast is expected, so the mismatch
        // is checked before any request is sent.
        cp.type(R.id.etOldPassword, old + "x"); cp.type(R.id.etNewPassword, "newpass88"); cp.type(R.id.etConfirmPassword, "newpass89")
        cp.click(R.id.btnSubmit)
        assertToast("两次输入的新密码不一致")
        cp.type(R.id.etConfirmPassword, "newpass88"); cp.click(R.id.btnSubmit)
        // Rejected by the server, and the stored password stays unchanged.
        assertToast("原密码错误")
        assertEquals(old, me().s("password"))
        cp.type(R.id.etOldPassword, old); cp.click(R.id.btnSubmit)
        assertToast("密码已修改")
        assertEquals("newpass88", me().s("password"))

        // Signs out locally, so the login screen starts without a session.
        TokenStore.clear()
        for ((pwd, ok) in listOf(old to false, "newpass88" to true)) {
            val login = open(LoginActivity::class.java)
            // Switches to password mode and ticks the agreement, which the login button requires.
            login.click(R.id.btnSwitchMode); login.type(R.id.etPhone, member); login.type(R.id.etPassword, pwd)
            login.click(R.id.cbAgreement); login.click(R.id.btnLogin)
            if (ok) assertNotNull(startedFrom(login, MainActivity::class.java))
            else {
                assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
                assertEquals("手机号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
                assertFalse(TokenStore.isLoggedIn)
            }
        }
        // The saved access token maps to this user on the server.
        assertEquals(me().l("id"), server.tokens[TokenStore.accessToken])
    }

    /**
     * Confirming the deletion notice stores the request as feedback with a fixed prefix, then
     * shows a second dialog.
     */
    @Test fun accountDeletionRequest() {
        val s = settings()
        s.click(R.id.itemDeleteAccount)
        val notice = dialog()
        assertTrue(notice.findViewById<TextView>(android.R.id.message)!!.text.startsWith("注销须知"))
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() !== notice && ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(rows("feedbacks").any { it.l("userId") == me().l("id") && it.s("content")!!.startsWith("【账号注销申请】") })
        assertEquals("申请已提交", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
