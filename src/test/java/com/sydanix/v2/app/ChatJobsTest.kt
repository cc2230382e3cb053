/*
 * End-to-end Robolectric tests cover the chat features against the in-process server from
 * AppTestBase. Each test signs in as a seeded user and opens the real screens. It drives them
 * through view ids, list dialogs, touch events and hand-delivered activity results. It then checks
 * both what the views show and what landed in the server's tables. Expected values are mostly
 * computed from those same tables under db {}, so they follow the seed data. Messages from the
 * other side are posted by switching TokenStore's session and calling ApiClient directly, then
 * switching back; the open screens pick them up only through polling, which idleFor advances.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.asLong
import com.sydanix.v2.app.stubs.b
import com.sydanix.v2.app.stubs.gm
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.ui.chat.ChatActivity
import com.sydanix.v2.app.ui.chat.GroupChatActivity
import com.sydanix.v2.app.ui.chat.GroupManageActivity
import com.sydanix.v2.app.ui.chat.HqChatActivity
import com.sydanix.v2.app.ui.chat.HqChatRoomActivity
import com.sydanix.v2.app.ui.chat.HqGroupManageActivity
import com.sydanix.v2.app.ui.chat.HqMemberPickerActivity
import com.sydanix.v2.app.ui.main.HomeFragment
import com.sydanix.v2.app.ui.main.MessageFragment
import com.sydanix.v2.app.ui.profile.NotificationListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog

/** Messages tab, notifications, invite codes, private, group and HQ chat, group management. */
class ChatJobsTest : AppTestBase() {

    /** Signed in as sign-in leaves it, including the plan of the user's store. */
    private fun signIn(phone: String) {
        // signInAs does not set the plan, and the product and live-room pickers below filter by
        // TokenStore.planId. The plan is therefore copied from the row of the user's store.
        signInAs(phone)
        TokenStore.planId = db { server.db.get("stores", server.userByPhone(phone)!!["storeId"].asLong())?.get("planId").asLong() }
    }


    /**
     * The 50 ms idle lets pending layout bind rows first. Only children currently laid out are
     * returned, not every adapter item.
     */
    private fun rows(rv: RecyclerView): List<View> { idleFor(50); return (0 until rv.childCount).map { rv.getChildAt(it) } }
    /**
     * A row matches when any of its shown texts contains the text as a substring. The first match
     * wins, and first throws when no laid-out row matches.
     */
    private fun row(rv: RecyclerView, text: String): View = rows(rv).first { r -> texts(r).any { text in it } }
    private fun name(r: View) = r.findViewById<TextView>(R.id.tvName).text.toString()

    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Clicks the list item [label] of the latest (androidx) list dialog. */
    private fun pickItem(label: String, prefix: Boolean = false) {
        // With prefix, any item whose text starts with the label matches, so a product or room can
        // be picked by its name alone.
        fun ok(x: Any?) = if (prefix) x.toString().startsWith(label) else x.toString() == label
        // The label doubles as the failure message. The wait lasts until a showing AlertDialog
        // lists a matching item.
        assertTrue(label, idleUntil { (latestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.listView?.adapter?.let { a -> (0 until a.count).any { ok(a.getItem(it)) } } == true })
        val lv = (latestDialog() as AlertDialog).listView
        val i = (0 until lv.adapter.count).first { ok(lv.adapter.getItem(it)) }
        lv.performItemClick(lv.getChildAt(i), i, i.toLong())
        // The idle lets the item's click handler and any dialog it opens run before the next step.
        idleFor(50)
    }

    private fun dialogButton(which: Int = DialogInterface.BUTTON_POSITIVE) {
        // The latest dialog must be a showing AlertDialog. By default its positive button is
        // pressed.
        assertTrue(idleUntil { (latestDialog() as? AlertDialog)?.isShowing == true })
        (latestDialog() as AlertDialog).getButton(which).performClick()
        idleFor(50)
    }

    private fun dialogInput(s: String) {
        assertTrue(idleUntil { latestDialog()?.isShowing == true })
        // The dialog's view tree is walked level by level, stopping at the first level with no
        // children. The text goes into the first EditText found, which is the one nearest the
        // root.
        generateSequence(listOf(latestDialog()!!.window!!.decorView)) { vs -> vs.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<EditText>().first().setText(s)
    }

    /** Every view under [v]. */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    /**
     * isShown needs every ancestor to be visible, so hidden copies of the same label are skipped.
     */
    private fun clickText(root: View, text: String) = all(root).first { it is TextView && it.text.toString() == text && it.isShown }.performClick()

    /** The message rows of a chat screen; [text] picks the one showing it. */
    private fun msgRow(a: Activity, text: String): View? = msgRowWhere(a) { r -> texts(r).any { text in it } }
    private fun msgRowWhere(a: Activity, pick: (View) -> Boolean): View? {
        // Either id is accepted, since the chat screens tested here use one spelling or the other.
        val rv = a.findViewById<RecyclerView>(R.id.rvMessages) ?: a.findViewById(R.id.rv_messages)
        // a rebind while scrolling (a poll, the voice animation) can hide a row for a frame, so the scan runs again
        repeat(3) {
            // The scan runs from the newest message back. Each position is scrolled into view and
            // idled so its holder is bound before pick runs, and positions with no holder after
            // the scroll are skipped.
            for (p in rv.adapter!!.itemCount - 1 downTo 0) {
                rv.scrollToPosition(p); idleFor(20)
                val v = rv.findViewHolderForAdapterPosition(p)?.itemView ?: continue
                if (pick(v)) return v
            }
        }
        // null comes only after three full passes found no matching row.
        return null
    }

    /**
     * The toolbar menu item is run as if it were tapped, and the idle then lets its action start.
     */
    private fun Activity.menu(id: Int) { findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0); idleFor(50) }

    // ---- conversations tab ----

    /** What the Messages tab shows for [uid], from the stand-in's state: (name, unread) in order. */
    private fun expectedConversations(uid: Long, pinned: Set<Long>, unpinnedGroups: Set<Long> = emptySet()): List<Pair<String, String?>> = db {
        // For each conversation of uid, the other side is whichever of userA and userB is not uid.
        // Id 0 gets the system notice name, id 1 the super admin name, and any other id the user's
        // nickname.
        val priv = server.db.t("conversations").filter { it.l("userA") == uid || it.l("userB") == uid }.map { c ->
            val other = if (c.l("userA") == uid) c.l("userB") else c.l("userA")
            val msgs = server.db.t("messages").filter { it.l("conversationId") == c.l("id") }
            val name = when (other) { 0L -> "系统通知"; 1L -> "超级管理员"; else -> server.db.get("users", other)!!.s("nickname")!! }
            // The read mark lives in a per-user column named read followed by the id, for example
            // read7 for user 7. Unread counts the other side's messages with serverSeq above that
            // mark, skipping deleted ones.
            val unread = msgs.count { it.l("fromUserId") != uid && it.l("serverSeq") > c.l("read$uid") && !it.b("deleted") }
            // The sort key is the last message's createdAt, or the conversation's own createdAt
            // when it has no messages. Conversations whose id is in pinned get the pin prefix.
            Triple((if (c.l("id") in pinned) "📌 " else "") + name, unread, msgs.lastOrNull()?.s("createdAt") ?: c.s("createdAt"))
        }
        // Only groups of kind CHAT count, and only when they are not disbanded and the user has a
        // member row.
        val groups = server.db.t("groups").filter { g -> g.s("kind") == "CHAT" && !g.b("disbanded") && server.db.t("groupMembers").any { it.l("groupId") == g.l("id") && it.l("userId") == uid } }.map { g ->
            val me = server.db.t("groupMembers").first { it.l("groupId") == g.l("id") && it.l("userId") == uid }
            val msgs = server.db.t("groupMessages").filter { it.l("groupId") == g.l("id") }
            // Groups are pinned by default and lose the prefix only when their id is in
            // unpinnedGroups. Unread uses the member row's readSeq in the same way.
            Triple((if (g.l("id") in unpinnedGroups) "" else "📌 ") + "[群] " + g.s("name"), msgs.count { it.l("serverSeq") > me.l("readSeq") && it.l("fromUserId") != uid && !it.b("deleted") }, msgs.lastOrNull()?.s("createdAt") ?: g.s("createdAt"))
        }
        (priv + groups).sortedWith(compareByDescending<Triple<String, Int, String?>> { it.first.startsWith("📌") }.thenByDescending { it.third ?: "" })
            .map { it.first to it.second.takeIf { n -> n > 0 }?.toString() }
    }

    /**
     * The badge text is read only while the badge is visible, so a hidden badge pairs with the
     * null that expectedConversations gives for zero unread.
     */
    private fun shown(rv: RecyclerView) = rows(rv).map { r -> name(r) to r.findViewById<TextView>(R.id.tvBadge).takeIf { it.visibility == View.VISIBLE }?.text?.toString() }

    @Test fun conversationsTabNamesPinsAndOpens() {
        val main = openMain("13800000007")
        var rv = main.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recycler)
        // This is the system conversation between user 0 and user 7, the id that pinning it should
        // mark.
        val system = db { server.db.t("conversations").first { it.l("userA") == 0L && it.l("userB") == 7L }.l("id") }
        // The list loads asynchronously, so the test waits for the expected state first, and the
        // assertEquals then gives a readable diff when the wait timed out.
        idleUntil { shown(rv) == expectedConversations(7, emptySet()) }
        assertEquals(expectedConversations(7, emptySet()), shown(rv))
        assertTrue(shown(rv).toString(), shown(rv).map { it.first }.containsAll(listOf("系统通知", "超级管理员")))

        row(rv, "系统通知").performLongClick()
        pickItem("置顶聊天")
        idleUntil { shown(rv) == expectedConversations(7, setOf(system)) }
        assertEquals(expectedConversations(7, setOf(system)), shown(rv))
        // Leaving the tab and coming back checks that the pin still shows once the Messages
        // fragment is shown again.
        main.tab(R.id.nav_home, HomeFragment::class.java)
        rv = main.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById(R.id.recycler)
        assertTrue(idleUntil { shown(rv) == expectedConversations(7, setOf(system)) })
        row(rv, "系统通知").performLongClick()
        pickItem("取消置顶")
        assertTrue(idleUntil { shown(rv) == expectedConversations(7, emptySet()) })
        // a group row is pinned until it is unpinned
        row(rv, "[群] 旗舰店会员群").performLongClick()
        pickItem("取消置顶")
        assertTrue(idleUntil { shown(rv) == expectedConversations(7, emptySet(), unpinnedGroups = setOf(1L)) })

        row(rv, "[群] 旗舰店会员群").performClick()
        val g = startedFrom(main, GroupChatActivity::class.java)!!
        // Opening a group row passes its id as group_id, here 1 for the seeded group.
        assertEquals(1L, g.getLongExtra("group_id", 0))
        row(rv, "会员李四").performClick()
        val c = startedFrom(main, ChatActivity::class.java)!!
        val conv = db { server.db.t("conversations").first { it.l("userA") == 8L && it.l("userB") == 7L }.l("id") }
        // The private chat intent must carry both the conversation id (userA 8, userB 7) and the
        // other user's id, 8.
        assertEquals(listOf(conv, 8L), listOf(c.getLongExtra("conversation_id", 0), c.getLongExtra("target_user_id", 0)))
    }

    // ---- notifications tab ----

    @Test fun notificationsTabShowsAndMarksRead() {
        val main = openMain("13800000007")
        val frag = main.tab(R.id.nav_message, MessageFragment::class.java)
        val tabs = frag.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs)
        // Tab index 1 is the notifications list, which reuses the same recycler.
        tabs.selectTab(tabs.getTabAt(1))
        val rv = frag.requireView().findViewById<RecyclerView>(R.id.recycler)
        val mine = db { server.db.t("notifications").filter { it.l("userId") == 7L }.sortedByDescending { it.l("id") } }
        // The expected rows are user 7's notifications, newest id first, and the first shown text
        // of each row must be its title.
        assertTrue(idleUntil { rows(rv).map { texts(it).first() } == mine.map { it.s("title") } })
        val n = mine.first { !it.b("read") }
        row(rv, n.s("title")!!).performClick()
        val d = latestDialog() as AlertDialog
        assertTrue(texts(d.window!!.decorView).containsAll(listOf(n.s("title")!!, n.s("content")!!)))
        // n is the table's own row object, so reading it again under db {} sees the server mark it
        // read once the dialog has opened it.
        assertTrue(idleUntil { db { n.b("read") } })
        // the dialog's 全部通知 opens the list, whose 全部已读 leaves every notification of the user read
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val list = open(NotificationListActivity::class.java, startedFrom(main, NotificationListActivity::class.java)!!)
        // The full list must show exactly as many rows as user 7 has notifications before the
        // read-all tap.
        assertTrue(idleUntil { list.findViewById<RecyclerView>(R.id.rvNotifications).childCount == mine.size })
        list.click(R.id.btnReadAll)
        assertToast("全部已读")
        assertTrue(db { server.db.t("notifications").filter { it.l("userId") == 7L }.all { it.b("read") } })
    }

    // ---- join by invite code, quick-start a chat ----

    @Test fun joinGroupByInviteCodeAndQuickStartChat() {
        signIn("13800000005")
        val chat = open(GroupChatActivity::class.java, Intent(app, GroupChatActivity::class.java).putExtra("group_id", 1L).putExtra("group_name", "旗舰店会员群"))
        chat.menu(R.id.action_group_manage)
        val manage = open(GroupManageActivity::class.java, startedFrom(chat, GroupManageActivity::class.java)!!)
        manage.click(R.id.rowInvite)
        // No invite code exists until the invite row is tapped, so the test waits for the server
        // to store one.
        assertTrue(idleUntil { db { server.db.get("groups", 1)!!.s("inviteCode") } != null })
        val code = db { server.db.get("groups", 1)!!.s("inviteCode")!! }
        // The dialog that follows must show that same code.
        assertTrue(idleUntil { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).any { code in it } })

        val main = openMain("13800000010")
        val frag = main.tab(R.id.nav_message, MessageFragment::class.java)
        frag.requireView().findViewById<View>(R.id.fab).performClick()
        pickItem("加入群聊(邀请码)")
        // An unknown code must be refused with a toast, without adding a member row.
        dialogInput("NOSUCH00"); dialogButton()
        assertToast("邀请码无效")
        frag.requireView().findViewById<View>(R.id.fab).performClick()
        pickItem("加入群聊(邀请码)")
        dialogInput(code); dialogButton()
        assertToast("已成功加入群聊")
        // Joining with the real code adds a member row for user 10 in group 1.
        assertTrue(db { server.db.t("groupMembers").any { it.l("groupId") == 1L && it.l("userId") == 10L } })
        val rv = frag.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The joined group shows pinned at once, since group rows are pinned until unpinned.
        assertTrue(idleUntil { rows(rv).any { name(it) == "📌 [群] 旗舰店会员群" } })

        // quick start opens the first conversation the stand-in lists for a member who has some
        val m7 = openMain("13800000007")
        m7.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById<View>(R.id.fab).performClick()
        pickItem("发起私聊")
        // The expected target is user 7's conversation with the newest activity. Activity means
        // the last message's createdAt, or the conversation's own createdAt when it has none,
        // compared as strings.
        val first = db { server.db.t("conversations").filter { it.l("userA") == 7L || it.l("userB") == 7L }
            .maxByOrNull { c -> server.db.t("messages").lastOrNull { it.l("conversationId") == c.l("id") }?.s("createdAt") ?: c.s("createdAt")!! }!! }
        val i = startedFrom(m7, ChatActivity::class.java)!!
        assertEquals(first.l("id"), i.getLongExtra("conversation_id", 0))
    }

    // ---- private chat ----

    /** The answer Android gives to an album pick: a content URI the resolver can read. */
    private fun pickAlbum(a: Activity, bytes: ByteArray) {
        // The byte count is appended to the document name, so payloads of different sizes get
        // different URIs.
        val uri = android.net.Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aphoto" + bytes.size)
        // The shadow resolver serves these bytes when the app opens the URI.
        org.robolectric.Shadows.shadowOf(app.contentResolver).registerInputStream(uri, java.io.ByteArrayInputStream(bytes))
        // Started-for-result requests are drained in order until the GET_CONTENT one. Earlier
        // requests are discarded, and first throws if none is found.
        val req = generateSequence { org.robolectric.Shadows.shadowOf(a).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // The pick is answered with RESULT_OK and the URI as data, in the same way the system
        // picker answers.
        org.robolectric.Shadows.shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Hold to talk for [sec] seconds; the recorder writes [bytes] to the file the app named. */
    private fun holdToTalk(a: Activity, sec: Int, bytes: ByteArray) {
        // Granting RECORD_AUDIO first lets the press start recording with no permission prompt in
        // the way.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        a.click(R.id.btnVoice)
        val hold = a.findViewById<View>(R.id.btnHoldToTalk)
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // The looper is advanced by sec seconds plus 100 ms while the button is held. The length
        // the app reports later shows up as the d query, so 2 seconds gives ?d=2.
        idleFor(sec * 1000L + 100)
        // The newest voice_ file in cacheDir is taken as the recording. Its content is replaced
        // before release so that the upload carries known bytes.
        a.cacheDir.listFiles()!!.filter { it.name.startsWith("voice_") }.maxByOrNull { it.lastModified() }!!.writeBytes(bytes)
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0))
        // The second tap on btnVoice switches the input bar out of voice mode, so later steps find
        // the text field and plus button.
        a.click(R.id.btnVoice)
    }

    private fun lastFrom(table: String, uid: Long): Row? = db { server.db.t(table).lastOrNull { it.l("fromUserId") == uid } }

    /**
     * The upload key is the part of the URL after /files/ and before any query, URL-decoded. For
     * example, …/files/a%20b?d=2 gives the key a b, whose stored bytes are returned.
     */
    private fun uploaded(url: String): ByteArray? = server.uploads[java.net.URLDecoder.decode(url.substringAfterLast("/files/").substringBefore("?"), "UTF-8")]?.data

    @Test fun privateChatSendsEveryKindAndTheOtherUserSeesIt() {
        // openMain signs in without the plan, and the second signIn adds it for the product and
        // live pickers used later.
        val main = openMain("13800000007"); signIn("13800000007")
        val rv = main.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(idleUntil { rows(rv).any { name(it) == "会员李四" } })
        row(rv, "会员李四").performClick()
        val chat = open(ChatActivity::class.java, startedFrom(main, ChatActivity::class.java)!!)
        assertTrue(idleUntil { msgRow(chat, "鸡蛋打折") != null })

        // 8's message reaches the stand-in just before 7's send and still shows once polled
        signInAs("13800000008")
        // User 8's session posts a message straight through ApiClient while user 7's chat stays
        // open.
        runBlocking { com.sydanix.v2.app.data.ApiClient.chat.sendMessage(com.sydanix.v2.app.data.model.ChatSendRequest(7L, "TEXT", "周六几点？")) }
        // The session switches back before user 7 sends, so the send goes out with user 7's token.
        signIn("13800000007")
        chat.type(R.id.etMessage, "好的，周六见"); chat.click(R.id.btnSend)
        assertTrue(idleUntil { lastFrom("messages", 7)?.s("content") == "好的，周六见" })
        assertEquals(8L, lastFrom("messages", 7)!!.l("toUserId"))
        // idleFor(1000) inside the condition advances the chat's timers on every round until
        // polling brings in user 8's message.
        assertTrue(idleUntil { idleFor(1000); msgRow(chat, "周六几点？") != null })

        // These bytes are only compared, byte for byte, with what the server stored for the image
        // message.
        val png = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionAlbum); pickAlbum(chat, png)
        assertTrue(idleUntil { lastFrom("messages", 7)?.s("messageType") == "IMAGE" })
        assertTrue(png.contentEquals(uploaded(lastFrom("messages", 7)!!.s("content")!!)))

        val clip = "clip-bytes".toByteArray()
        holdToTalk(chat, 2, clip)
        assertTrue(idleUntil { lastFrom("messages", 7)?.s("messageType") == "VOICE" })
        val voice = lastFrom("messages", 7)!!.s("content")!!
        // The voice URL must end with the held duration, and the stored file must match the bytes
        // written into the recording.
        assertTrue(voice, voice.endsWith("?d=2")); assertTrue(clip.contentEquals(uploaded(voice)))

        // The product offered is the first ON product of the user's plan, and its shown name comes
        // from its master row.
        val product = db { server.db.t("products").first { it.l("planId") == TokenStore.planId && it.s("status") == "ON" } }
        val productName = db { server.db.get("masters", product.l("masterId"))!!.s("name")!! }
        // prefix = true matches the picker item whose text begins with that name.
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionProduct); pickItem(productName, prefix = true)
        assertTrue(idleUntil { lastFrom("messages", 7)?.s("messageType") == "PRODUCT_CARD" })
        assertTrue(idleUntil { msgRow(chat, productName) != null })
        msgRow(chat, productName)!!.findViewById<View>(R.id.cardProduct).performClick()
        // Tapping the card must open product detail for the product's publicId.
        assertEquals(product.s("publicId"), startedFrom(chat, com.sydanix.v2.app.ui.product.ProductDetailActivity::class.java)!!.getStringExtra("product_public_id"))

        val room = db { server.db.t("liveRooms").first { it.l("planId") == TokenStore.planId && it.s("status") == "LIVING" } }
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionLive); pickItem(room.s("title")!!, prefix = true)
        assertTrue(idleUntil { lastFrom("messages", 7)?.s("messageType") == "LIVE_CARD" })
        assertTrue(idleUntil { msgRow(chat, room.s("title")!!) != null })
        msgRow(chat, room.s("title")!!)!!.findViewById<View>(R.id.cardRoom).performClick()
        // Tapping the live card must open that room by id.
        assertEquals(room.l("id"), startedFrom(chat, com.sydanix.v2.app.ui.live.LiveRoomActivity::class.java)!!.getLongExtra("room_id", 0))

        // recall the text, delete the image
        val text = db { server.db.t("messages").first { it.s("content") == "好的，周六见" } }
        msgRow(chat, "好的，周六见")!!.findViewById<View>(R.id.tvContent).performLongClick()
        pickItem("撤回"); dialogButton()
        // A recall keeps the message row and sets recallStatus to RECALLED.
        assertTrue(idleUntil { db { text.s("recallStatus") } == "RECALLED" })
        val image = db { server.db.t("messages").first { it.l("fromUserId") == 7L && it.s("messageType") == "IMAGE" } }
        // An image message has no text to match, so its row is found by a shown cardImage.
        msgRowWhere(chat) { it.findViewById<View>(R.id.cardImage)?.isShown == true }!!.findViewById<View>(R.id.cardImage).performLongClick()
        // Deleting sets the row's deleted flag rather than removing it.
        pickItem("删除"); dialogButton()
        assertTrue(idleUntil { db { image.b("deleted") } })

        // red packet of 8.88 yuan
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionRedPacket); dialogInput("8.88"); dialogButton()
        assertTrue(idleUntil { db { server.db.t("redPackets").any { it.l("senderId") == 7L && it.l("toUserId") == 8L } } })
        val rp = db { server.db.t("redPackets").last { it.l("senderId") == 7L } }
        // The amount is stored in cents: 8.88 yuan × 100 = 888.
        assertEquals(888L, rp.l("totalCents"))

        // the other user: sees the text and the red packet, opens and grabs it
        signIn("13800000008")
        val conv = text.l("conversationId")
        // User 8 opens the same conversation with user 7 as its target, as the list would open it.
        val other = open(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("conversation_id", conv).putExtra("target_user_id", 7L).putExtra("target_name", "会员张三"))
        // The red packet row is found by the text 恭喜发财 that its card shows.
        assertTrue(idleUntil { msgRow(other, "恭喜发财") != null })
        msgRow(other, "恭喜发财")!!.findViewById<View>(R.id.cardRedPacket).performClick()
        // The dialog is ready only once its 開 button is laid out.
        assertTrue(idleUntil { latestDialog()?.isShowing == true && all(latestDialog()!!.window!!.decorView).any { it is TextView && it.text == "開" } })
        clickText(latestDialog()!!.window!!.decorView, "開")
        // A grab is recorded in the packet row's grabs list.
        assertTrue(idleUntil { db { (rp["grabs"] as List<*>).isNotEmpty() } })
        // The result dialog shows the grabbed amount with two decimals, here 8.88.
        assertTrue(idleUntil { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains("%.2f".format(8.88)) })

        // a message from 8 reaches 7's open chat by polling
        runBlocking { com.sydanix.v2.app.data.ApiClient.chat.sendMessage(com.sydanix.v2.app.data.model.ChatSendRequest(7L, "TEXT", "收到红包了")) }
        signIn("13800000007")
        assertTrue(idleUntil { idleFor(1000); msgRow(chat, "收到红包了") != null })
        // The recalled text must not show in user 8's chat. Only rows that are laid out are
        // searched.
        assertTrue(texts(other.findViewById(R.id.rvMessages)).none { it == "好的，周六见" })
    }

    // ---- group chat ----

    private fun openGroup(phone: String, gid: Long = 1L): GroupChatActivity {
        signIn(phone)
        val g = db { server.db.get("groups", gid)!! }
        // The group name passed in carries the [群] prefix, while the screen is expected to show
        // the server's plain name once it has loaded.
        return open(GroupChatActivity::class.java, Intent(app, GroupChatActivity::class.java).putExtra("group_id", gid).putExtra("group_name", "[群] " + g.s("name")))
    }

    /**
     * The decor view of the showing dialog is returned, so clickRow and texts can search the
     * sheet.
     */
    private fun sheet(): View { assertTrue(idleUntil { latestDialog()?.isShowing == true }); return latestDialog()!!.window!!.decorView }

    /** Clicks the clickable row that shows [text] under [root]. */
    private fun clickRow(root: View, text: String) {
        var v: View = all(root).first { it is TextView && it.text.toString() == text && it.visibility == View.VISIBLE }
        // The search climbs from the label to the nearest ancestor with a click listener when the
        // label itself has none.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick(); idleFor(50)
    }

    private fun report(): String {
        assertTrue(idleUntil { (latestDialog() as? AlertDialog)?.isShowing == true })
        val before = db { server.db.t("feedbacks").size }
        dialogButton()
        // The first dialog is the report confirmation. Pressing its positive button must add one
        // feedback row.
        assertTrue(idleUntil { db { server.db.t("feedbacks").size } > before })
        // the app answers with its own 举报已提交 dialog; close it before the next dialog
        assertTrue(idleUntil { latestDialog()?.isShowing == true && "举报已提交" in texts(latestDialog()!!.window!!.decorView) })
        dialogButton()
        // The new feedback row is the last one in the table, and its content is returned for
        // checking.
        return db { server.db.t("feedbacks").last().s("content")!! }
    }

    @Test fun groupChatSendsMentionsMediaCardsRelayAndManagesMessages() {
        val g = db { server.db.get("groups", 1)!! }
        val chat = openGroup("13800000005")
        // The toolbar starts with the passed name and must switch to the server's name without the
        // prefix.
        assertTrue(idleUntil { chat.findViewById<Toolbar>(R.id.toolbar).title == g.s("name") })
        // The notice bar shows the announcement behind the 📢 prefix.
        assertEquals("📢 " + g.s("announcement"), chat.findViewById<TextView>(R.id.tvNotice).text.toString())
        assertTrue(idleUntil { msgRow(chat, "鸡蛋到货了") != null })

        val zhang = db { server.db.get("users", 7)!!.s("nickname")!! }
        // Typing @ opens a member list. Picking the nickname rewrites the field, and the test then
        // appends its own text.
        chat.type(R.id.etMessage, "@"); pickItem(zhang)
        chat.type(R.id.etMessage, chat.findViewById<EditText>(R.id.etMessage).text.toString() + "看公告")
        // 张三's message reaches the stand-in just before this send and still shows once polled
        signIn("13800000007")
        runBlocking { com.sydanix.v2.app.data.ApiClient.chat.sendGroupMessage(1L, com.sydanix.v2.app.data.model.GroupMessageSendRequest(content = "收到，马上看")) }
        signIn("13800000005")
        chat.click(R.id.btnSend)
        // The content sent is the mention, a space and the typed text, for example @name 看公告.
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("content") == "@$zhang 看公告" })
        // The mention is sent as user ids, here only user 7.
        assertEquals(listOf(7L), lastFrom("groupMessages", 5)!!["mentionUserIds"])
        assertTrue(idleUntil { idleFor(1000); msgRow(chat, "收到，马上看") != null })

        val png = byteArrayOf(-119, 80, 78, 71, 9)
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionAlbum); pickAlbum(chat, png)
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("messageType") == "IMAGE" })

        val video = "video-bytes".toByteArray()
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionPhoto); pickItem("录像")
        // The video capture request is found in the same way as the album request above.
        val cap = generateSequence { org.robolectric.Shadows.shadowOf(chat).nextStartedActivityForResult }.first { it.intent.action == android.provider.MediaStore.ACTION_VIDEO_CAPTURE }
        // The newest video_ file in cacheDir is taken as the one named for the camera, and it gets
        // known bytes before the result arrives.
        chat.cacheDir.listFiles()!!.filter { it.name.startsWith("video_") }.maxByOrNull { it.lastModified() }!!.writeBytes(video)
        // The result comes back with an empty intent, so the app has to read the file it named
        // rather than any data URI.
        org.robolectric.Shadows.shadowOf(chat).receiveResult(cap.intent, Activity.RESULT_OK, Intent())
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("messageType") == "VIDEO" })
        assertTrue(video.contentEquals(uploaded(lastFrom("groupMessages", 5)!!.s("content")!!)))

        holdToTalk(chat, 3, "group-clip".toByteArray())
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("messageType") == "VOICE" })
        // Three seconds held gives ?d=3 on the voice URL.
        assertTrue(lastFrom("groupMessages", 5)!!.s("content")!!.endsWith("?d=3"))

        val productName = db { server.db.t("products").first { it.l("planId") == TokenStore.planId && it.s("status") == "ON" }.let { server.db.get("masters", it.l("masterId"))!!.s("name")!! } }
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionProduct); pickItem(productName, prefix = true)
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("messageType") == "PRODUCT_CARD" })
        val room = db { server.db.t("liveRooms").first { it.l("planId") == TokenStore.planId && it.s("status") == "LIVING" } }
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionLive); pickItem(room.s("title")!!, prefix = true)
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("messageType") == "LIVE_CARD" })
        // Group live cards carry roomId=<id>& at the start of their content.
        assertTrue(lastFrom("groupMessages", 5)!!.s("content")!!.startsWith("roomId=${room["id"]}&"))

        chat.click(R.id.btnPlus); chat.click(R.id.btnActionRelay); dialogInput("周六团购鸡蛋"); dialogButton()
        // A relay post is sent as text, with the 【群接龙】 prefix in front of the topic.
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("content") == "【群接龙】周六团购鸡蛋" })

        // copy, report, recall another's message; delete one's own
        val eggs = db { server.db.t("groupMessages").first { it.s("content") == "鸡蛋到货了" } }
        msgRow(chat, "鸡蛋到货了")!!.findViewById<View>(R.id.tvContent).performLongClick(); pickItem("复制")
        assertEquals("鸡蛋到货了", app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        msgRow(chat, "鸡蛋到货了")!!.findViewById<View>(R.id.tvContent).performLongClick(); pickItem("举报")
        // The report content starts with 【举报】 and quotes the reported message.
        assertTrue(report().let { it.startsWith("【举报】") && "鸡蛋到货了" in it })
        // User 5 recalls a message another user sent, which the server allows here.
        msgRow(chat, "鸡蛋到货了")!!.findViewById<View>(R.id.tvContent).performLongClick(); pickItem("撤回"); dialogButton()
        assertToast("已撤回")
        assertTrue(idleUntil { db { eggs.s("recallStatus") } == "RECALLED" })
        val relay = lastFrom("groupMessages", 5)!!
        // User 5 deletes their own relay message.
        msgRow(chat, "【群接龙】周六团购鸡蛋")!!.findViewById<View>(R.id.tvContent).performLongClick(); pickItem("删除"); dialogButton()
        assertToast("已删除")
        assertTrue(idleUntil { db { relay.b("deleted") } })

        // refused: 店员小周's open chat still offers 撤回/删除 after the owner made them a plain member
        val staff = openGroup("13800000006")
        assertTrue(idleUntil { staff.findViewById<View>(R.id.wrapRelay).visibility == View.VISIBLE && msgRow(staff, "收到，马上看") != null })
        // The role change happens under the lock after the staff screen has already loaded. Its
        // menu is built for the earlier role, while the server now refuses.
        val reply = db { server.db.t("groupMessages").first { it.s("content") == "收到，马上看" }.also { server.gm(1L, 6L)!!["role"] = "MEMBER" } }
        msgRow(staff, "收到，马上看")!!.findViewById<View>(R.id.tvContent).performLongClick(); pickItem("撤回"); dialogButton()
        assertToast("撤回失败: 需要群主或管理员权限")
        msgRow(staff, "收到，马上看")!!.findViewById<View>(R.id.tvContent).performLongClick(); pickItem("删除"); dialogButton()
        assertToast("删除失败: 需要群主或管理员权限")
        // Both refusals must leave the reply untouched.
        assertTrue(db { reply["recallStatus"] == null && !reply.b("deleted") })

        // a message from another member appears by polling
        signIn("13800000006")
        runBlocking { com.sydanix.v2.app.data.ApiClient.chat.sendGroupMessage(1L, com.sydanix.v2.app.data.model.GroupMessageSendRequest("TEXT", "店员新消息")) }
        signIn("13800000005")
        assertTrue(idleUntil { idleFor(1000); msgRow(chat, "店员新消息") != null })

        // a muted member, and everyone under mute-all, see the overlay instead of the input bar
        db { server.db.t("groupMembers").first { it.l("groupId") == 1L && it.l("userId") == 8L }["muteUntil"] = "9999-12-31T23:59:59" }
        val muted = openGroup("13800000008")
        assertTrue(idleUntil { muted.findViewById<View>(R.id.tvMuteOverlay).isShown && !muted.findViewById<View>(R.id.inputBar).isShown })
        // muteAll on the group covers members without their own mute, here user 7.
        db { g["muteAll"] = true }
        val member = openGroup("13800000007")
        assertTrue(idleUntil { member.findViewById<View>(R.id.tvMuteOverlay).isShown && !member.findViewById<View>(R.id.inputBar).isShown })
    }

    @Test fun aPhotoTakenWhileTheChatIsRecreatedIsSent() {
        signIn("13800000005")
        // The controller is kept so that the same activity can be recreated while the camera is
        // open.
        val controller = org.robolectric.Robolectric.buildActivity(GroupChatActivity::class.java, Intent(app, GroupChatActivity::class.java).putExtra("group_id", 1L).putExtra("group_name", "[群] 旗舰店会员群")).setup()
        val chat = controller.get()
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionPhoto); pickItem("拍照")
        val cap = generateSequence { org.robolectric.Shadows.shadowOf(chat).nextStartedActivityForResult }.first { it.intent.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE }
        val png = byteArrayOf(-119, 80, 78, 71, 7)
        // The newest photo_ file in cacheDir gets the bytes before the recreate, so only the file
        // the old instance named holds them.
        chat.cacheDir.listFiles()!!.filter { it.name.startsWith("photo_") }.maxByOrNull { it.lastModified() }!!.writeBytes(png)
        // the chat is recreated (as by a rotation) while the camera is open
        org.robolectric.Shadows.shadowOf(controller.recreate().get()).callOnActivityResult(cap.requestCode, Activity.RESULT_OK, Intent())
        assertTrue(idleUntil { lastFrom("groupMessages", 5)?.s("messageType") == "IMAGE" })
        assertTrue(png.contentEquals(uploaded(lastFrom("groupMessages", 5)!!.s("content")!!)))
    }

    // ---- member sheet ----

    @Test fun memberSheetMutesSetsAdminChatsAndReports() {
        val chat = openGroup("13800000005")
        val m = db { server.db.t("groupMembers").first { it.l("groupId") == 1L && it.l("userId") == 6L } }
        val u = db { server.db.get("users", 6)!! }
        assertTrue(idleUntil { msgRow(chat, "鸡蛋到货了") != null })
        // The sheet must show the nickname, the public id, the admin role label and the
        // remove-admin action.
        val want = listOf(u.s("nickname")!!, "ID: " + u.s("publicId"), "群管理员", "取消管理员")
        // the sheet's manage rows follow the viewer's own group role, which loads with the chat: tap again until they show
        assertTrue(idleUntil { latestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).containsAll(want) } == true || false.also {
            latestDialog()?.takeIf { it.isShowing }?.dismiss(); msgRow(chat, "鸡蛋到货了")?.findViewById<View>(R.id.wrapAvatar)?.performClick(); idleUntil(300) { false } } })
        clickRow(sheet(), "取消管理员")
        // Each role change must reach the member row and show the opposite action on the rebuilt
        // sheet.
        assertTrue(idleUntil { db { m.s("role") } == "MEMBER" && texts(sheet()).contains("设为管理员") })
        clickRow(sheet(), "设为管理员")
        assertTrue(idleUntil { db { m.s("role") } == "ADMIN" && texts(sheet()).contains("取消管理员") })
        clickRow(sheet(), "禁言"); pickItem("1小时")
        assertTrue(idleUntil { db { m.s("muteUntil") } != null && texts(sheet()).contains("解除禁言") })
        val until = java.time.LocalDateTime.parse(db { m.s("muteUntil") })
        // The 58 to 61 minute window around one hour allows for time spent in the test and for how
        // the server rounds the mute end.
        assertTrue(until.isAfter(java.time.LocalDateTime.now().plusMinutes(58)) && until.isBefore(java.time.LocalDateTime.now().plusMinutes(61)))
        clickRow(sheet(), "解除禁言")
        // the sheet opens again with the new state
        assertTrue(idleUntil { db { m["muteUntil"] } == null && texts(sheet()).containsAll(listOf("正常", "禁言")) })
        clickRow(sheet(), "举报此人")
        assertTrue(report().let { it.startsWith("【举报】") && u.s("nickname")!! in it })
        // the report's dialogs close first; the user taps the sender again until its sheet shows
        fun senderSheet() = latestDialog()?.takeIf { it.isShowing && "发私信" in texts(it.window!!.decorView) }
        assertTrue(idleUntil { senderSheet() != null || false.also {
            val d = latestDialog()?.takeIf { it.isShowing }
            // A leftover AlertDialog is closed. When nothing shows, the avatar is tapped again,
            // and a showing sheet of another kind is left alone.
            if (d is AlertDialog) d.dismiss() else if (d == null) msgRow(chat, "鸡蛋到货了")?.findViewById<View>(R.id.wrapAvatar)?.performClick()
            idleFor(300) } })
        clickRow(senderSheet()!!.window!!.decorView, "发私信")
        // 发私信 opens a private chat with user 6.
        assertEquals(6L, startedFrom(chat, ChatActivity::class.java)!!.getLongExtra("target_user_id", 0))
    }

    // ---- group management ----

    @Test fun groupManagementEditsSwitchesAddsAndDisbands() {
        val chat = openGroup("13800000005")
        val g = db { server.db.get("groups", 1)!! }
        // the group's announcement and owner reach management once the chat has loaded the group
        assertTrue(idleUntil { chat.findViewById<View>(R.id.tvNotice).isShown })
        chat.menu(R.id.action_group_manage)
        val intent = startedFrom(chat, GroupManageActivity::class.java)!!
        val manage = open(GroupManageActivity::class.java, intent)
        // The owner id must travel to management in the owner_id extra.
        assertEquals(listOf(g.s("announcement"), g.l("ownerId")), listOf(manage.findViewById<TextView>(R.id.tvAnnouncement).text.toString(), intent.getLongExtra("owner_id", 0)))
        // The expected grid order is OWNER, then ADMIN, then everyone else. indexOf gives -1 for
        // other roles, which is mapped to 2, and sortedBy keeps table order within each role.
        val order = db { server.db.t("groupMembers").filter { it.l("groupId") == 1L }.sortedBy { listOf("OWNER", "ADMIN").indexOf(it.s("role")).let { i -> if (i < 0) 2 else i } }
            .map { server.db.get("users", it.l("userId"))!!.s("nickname") } }
        val grid = manage.findViewById<RecyclerView>(R.id.rvMembers)
        assertTrue(idleUntil { rows(grid).map { it.findViewById<TextView>(R.id.tvName).text.toString() } == order })
        // The member count label must match the number of rows.
        assertEquals("成员 ${order.size} 人", manage.findViewById<TextView>(R.id.tvMemberCount).text.toString())

        manage.click(R.id.rowGroupName); dialogInput("旗舰店铁粉群"); dialogButton()
        assertTrue(idleUntil { db { g.s("name") } == "旗舰店铁粉群" })
        manage.click(R.id.rowAnnouncement); dialogInput("周六会员日全场九折"); dialogButton()
        assertTrue(idleUntil { db { g.s("announcement") } == "周六会员日全场九折" })
        val png = byteArrayOf(-119, 80, 78, 71, 7, 7)
        manage.click(R.id.rowGroupAvatar); pickAlbum(manage, png)
        assertTrue(idleUntil { db { g.s("avatar") } != null })
        // The group's avatar URL must lead to the picked bytes.
        assertTrue(png.contentEquals(uploaded(db { g.s("avatar")!! })))

        manage.click(R.id.rowInvite)
        assertTrue(idleUntil { db { g.s("inviteCode") } != null && (latestDialog() as? AlertDialog)?.isShowing == true })
        // The invite dialog's positive button copies the code to the clipboard.
        dialogButton()
        assertEquals(db { g.s("inviteCode") }, app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        manage.click(R.id.switchGroupMute)
        assertTrue(idleUntil { db { g.b("muteAll") } })
        // These switches are kept on the device in group_settings, under mute_ and pin_ plus the
        // group id, here mute_1 and pin_1.
        manage.click(R.id.switchMute); manage.click(R.id.switchPin)
        val prefs = app.getSharedPreferences("group_settings", 0)
        assertEquals(listOf(true, true), listOf(prefs.getBoolean("mute_1", false), prefs.getBoolean("pin_1", false)))
        // A fresh management screen must read both switches back as on.
        assertTrue(open(GroupManageActivity::class.java, intent).let { it.findViewById<android.widget.CompoundButton>(R.id.switchMute).isChecked && it.findViewById<android.widget.CompoundButton>(R.id.switchPin).isChecked })

        // Addable users have role MEMBER or CUSTOMER, belong to the group's store and are not in
        // group 1 yet. The toast must report exactly that count.
        val customers = db { server.db.t("users").filter { u -> u.s("role") in setOf("MEMBER", "CUSTOMER") && u.l("storeId") == g.l("storeId") && server.db.t("groupMembers").none { it.l("groupId") == 1L && it.l("userId") == u.l("id") } }.size }
        manage.click(R.id.rowAddAllCustomers); dialogButton()
        assertToast("已添加 $customers 人")

        signIn("13800000002")
        val hq = open(GroupManageActivity::class.java, intent)
        assertTrue(idleUntil { hq.findViewById<View>(R.id.btnDisband).isShown })
        hq.click(R.id.btnDisband); dialogButton()
        // Disbanding marks the group as disbanded and closes the management screen.
        assertTrue(idleUntil { db { g.b("disbanded") } && hq.isFinishing })
    }

    // ---- store-owner list ----

    @Test fun storeOwnerListOpensAChat() {
        val main = openMain("13800000002")
        main.tab(R.id.nav_console, com.sydanix.v2.app.ui.main.ConsoleFragment::class.java)
        // The console tab loads its entries after opening, so the test waits for the 联系店长 label.
        assertTrue(idleUntil { all(main.window.decorView).any { it is TextView && it.text == "联系店长" } })
        clickRow(main.window.decorView, "联系店长")
        val list = open(com.sydanix.v2.app.ui.chat.StoreOwnerListActivity::class.java, startedFrom(main, com.sydanix.v2.app.ui.chat.StoreOwnerListActivity::class.java)!!)
        // The owner list must show every store owner that is not disabled, compared as a set of
        // names.
        val owners = db { server.db.t("users").filter { it.s("role") == "STORE_OWNER" && !it.b("disabled") } }
        val rv = all(list.window.decorView).filterIsInstance<RecyclerView>().first()
        assertTrue(idleUntil { rows(rv).map { name(it) }.toSet() == owners.map { it.s("nickname") }.toSet() })
        row(rv, owners.first().s("nickname")!!).performClick()
        val i = startedFrom(list, ChatActivity::class.java)!!
        assertEquals(owners.first().l("id"), i.getLongExtra("target_user_id", 0))
    }

    // ---- user profile preview ----

    @Test fun profilePreviewShowsDetailsAndKeepsARemark() {
        signIn("13800000007")
        val u = db { server.db.get("users", 8)!! }
        val conv = db { server.db.t("conversations").first { it.l("userA") == 8L && it.l("userB") == 7L }.l("id") }
        val chat = open(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("conversation_id", conv).putExtra("target_user_id", 8L).putExtra("target_name", u.s("nickname")))
        chat.menu(R.id.action_chat_settings)
        clickRow(sheet(), "查看详细资料")
        val p = open(com.sydanix.v2.app.ui.chat.UserProfilePreviewActivity::class.java, startedFrom(chat, com.sydanix.v2.app.ui.chat.UserProfilePreviewActivity::class.java)!!)
        val phone = u.s("phone")!!
        // The phone is masked to its first 3 and last 4 digits around ****, so an 11-digit number
        // shows 3 + **** + 4.
        assertTrue(idleUntil { p.findViewById<TextView>(R.id.tvMobile).text.toString() == phone.take(3) + "****" + phone.takeLast(4) })
        // The registration date shows the first 10 characters of createdAt.
        assertEquals(u.s("createdAt")!!.take(10), p.findViewById<TextView>(R.id.tvRegisteredAt).text.toString())

        p.click(R.id.rowRemark); dialogInput("球友小李"); clickRow(sheet(), "保存")
        assertEquals("球友小李", p.findViewById<TextView>(R.id.tvRemarkValue).text.toString())
        val main = openMain("13800000007")
        var rv = main.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recycler)
        // The saved remark replaces the nickname in the Messages list.
        assertTrue(idleUntil { rows(rv).any { name(it) == "球友小李" } })

        p.click(R.id.rowRemark); clickRow(sheet(), "清除")
        // Clearing the remark shows 未设置, and the list goes back to the nickname.
        assertEquals("未设置", p.findViewById<TextView>(R.id.tvRemarkValue).text.toString())
        main.tab(R.id.nav_home, HomeFragment::class.java)
        rv = main.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById(R.id.recycler)
        assertTrue(idleUntil { rows(rv).any { name(it) == u.s("nickname") } })

        p.click(R.id.btnSendMessage)
        assertEquals(8L, startedFrom(p, ChatActivity::class.java)!!.getLongExtra("target_user_id", 0))
    }

    // ---- HQ chat ----

    /** Ticks [names] across the picker's tabs and hands its result back to [from], or to the screen [recreate] gives while the picker is open. */
    private fun pickHqMembers(from: Activity, vararg picks: Pair<Int, String>, recreate: () -> Activity = { from }) {
        // The picker request is taken from from's queue of started-for-result activities.
        val req = generateSequence { org.robolectric.Shadows.shadowOf(from).nextStartedActivityForResult }.first { it.intent.component?.className == HqMemberPickerActivity::class.java.name }
        val picker = open(HqMemberPickerActivity::class.java, req.intent)
        // recreate runs only after the picker is open, so the result lands on whichever screen
        // exists when the picker returns.
        val to = recreate()
        val rv = picker.findViewById<RecyclerView>(R.id.rvUsers)
        // Each pick selects its tab first, then waits for the name in that tab's list and ticks
        // its row.
        for ((tab, who) in picks) {
            picker.click(tab)
            assertTrue(who, idleUntil { rows(rv).any { texts(it).contains(who) } })
            row(rv, who).performClick()
        }
        picker.click(R.id.btnConfirm)
        val res = org.robolectric.Shadows.shadowOf(picker)
        // The picker's result code and intent are delivered by hand, with the original request
        // code, to the target screen.
        org.robolectric.Shadows.shadowOf(to).callOnActivityResult(req.requestCode, res.resultCode, res.resultIntent)
    }

    private fun nick(id: Long) = db { server.db.get("users", id)!!.s("nickname")!! }

    @Test fun hqChatListsCreatesSendsAndManages() {
        // User 2 sees the HQ chat entry in the console tab.
        val main = openMain("13800000002")
        main.tab(R.id.nav_console, com.sydanix.v2.app.ui.main.ConsoleFragment::class.java)
        assertTrue(idleUntil { all(main.window.decorView).any { it is TextView && it.text == "HQ 群聊 / 私聊" } })
        clickRow(main.window.decorView, "HQ 群聊 / 私聊")
        // The controller is kept so that the list can be recreated while the member picker is
        // open.
        val controller = org.robolectric.Robolectric.buildActivity(HqChatActivity::class.java, startedFrom(main, HqChatActivity::class.java)!!).setup()
        var list = controller.get()
        var rv = list.findViewById<RecyclerView>(R.id.rv_conversations)
        // The expected list is every HQ group that is not disbanded and has user 2 as a member.
        fun mine() = db { server.db.t("groups").filter { g -> g.s("kind") == "HQ" && !g.b("disbanded") && server.db.t("groupMembers").any { it.l("groupId") == g.l("id") && it.l("userId") == 2L } }.map { it.s("name") }.toSet() }
        assertTrue(idleUntil { rows(rv).map { it.findViewById<TextView>(R.id.text_name).text.toString() }.toSet() == mine() })

        list.click(R.id.fab_create); dialogInput("华东店长群"); dialogButton()
        // the list is recreated (as by a rotation) while the picker is open
        pickHqMembers(list, R.id.tabOwner to nick(5), R.id.tabAreaMgr to nick(4), recreate = { controller.recreate().get().also { list = it; rv = it.findViewById(R.id.rv_conversations) } })
        assertTrue(idleUntil { db { server.db.t("groups").any { it.s("name") == "华东店长群" } } })
        val created = db { server.db.t("groups").first { it.s("name") == "华东店长群" } }
        // The new group holds the creator, user 2, plus the two picked users.
        assertEquals(setOf(2L, 5L, 4L), db { server.db.t("groupMembers").filter { it.l("groupId") == created.l("id") }.map { it.l("userId") }.toSet() })
        // Creating the group opens its room straight away.
        assertEquals(created.l("id"), startedFrom(list, HqChatRoomActivity::class.java)!!.getLongExtra("group_id", 0))

        // the seeded HQ group: send, see, tap a sender
        val hq = db { server.db.t("groups").first { it.s("kind") == "HQ" && it.s("name") != "华东店长群" } }
        assertTrue(idleUntil { rows(rv).any { texts(it).contains(hq.s("name")) } })
        row(rv, hq.s("name")!!).performClick()
        val room = open(HqChatRoomActivity::class.java, startedFrom(list, HqChatRoomActivity::class.java)!!)
        room.type(R.id.et_message, "本周数据请汇总"); room.click(R.id.btn_send)
        assertTrue(idleUntil { lastFrom("groupMessages", 2)?.s("content") == "本周数据请汇总" })
        assertTrue(idleUntil { msgRow(room, "本周数据请汇总") != null })
        val first = db { server.db.t("groupMessages").first { it.l("groupId") == hq.l("id") && it.l("fromUserId") != 2L } }
        // Tapping the sender of the first message from someone else opens a private chat with that
        // sender.
        msgRow(room, first.s("content")!!)!!.findViewById<View>(R.id.text_sender).performClick()
        assertEquals(first.l("fromUserId"), startedFrom(room, ChatActivity::class.java)!!.getLongExtra("target_user_id", 0))

        // manage: members, add through the picker, tap a member
        room.menu(R.id.action_manage)
        val manage = open(HqGroupManageActivity::class.java, startedFrom(room, HqGroupManageActivity::class.java)!!)
        val members = manage.findViewById<RecyclerView>(R.id.rvMembers)
        fun memberNames() = db { server.db.t("groupMembers").filter { it.l("groupId") == hq.l("id") }.map { nick(it.l("userId")) }.toSet() }
        // Member titles are compared as a set of nicknames against the group's member rows.
        assertTrue(idleUntil { rows(members).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }.toSet() == memberNames() })
        manage.click(R.id.btnAddMember)
        pickHqMembers(manage, R.id.tabOwner to nick(9))
        assertTrue(idleUntil { db { server.db.t("groupMembers").any { it.l("groupId") == hq.l("id") && it.l("userId") == 9L } } })
        assertTrue(idleUntil { rows(members).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }.toSet() == memberNames() })
        row(members, nick(9)).performClick()
        // Tapping a member row opens a private chat with that member.
        assertEquals(9L, startedFrom(manage, ChatActivity::class.java)!!.getLongExtra("target_user_id", 0))
    }

    // ---- sub-groups ----

    @Test fun subGroupsCreateAndAssignMembers() {
        val chat = openGroup("13800000005")
        chat.menu(R.id.action_group_manage)
        val manage = open(GroupManageActivity::class.java, startedFrom(chat, GroupManageActivity::class.java)!!)
        assertTrue(idleUntil { manage.findViewById<View>(R.id.cardSubGroups).isShown })
        manage.click(R.id.rowSubGroupManage)
        val subs = open(com.sydanix.v2.app.ui.chat.SubGroupManageActivity::class.java, startedFrom(manage, com.sydanix.v2.app.ui.chat.SubGroupManageActivity::class.java)!!)
        // Customers are the members of group 1 whose group role and user role are both MEMBER.
        fun customers() = db { server.db.t("groupMembers").filter { it.l("groupId") == 1L && it.s("role") == "MEMBER" && server.db.get("users", it.l("userId"))!!.s("role") == "MEMBER" }.map { it.l("userId") } }
        // Assigned holds every user in any sub-group of group 1, staff included. Only customers
        // are counted against it.
        fun assigned() = db { server.db.t("groups").filter { it["parentGroupId"].asLong() == 1L }.flatMap { g -> server.db.t("groupMembers").filter { it.l("groupId") == g.l("id") }.map { it.l("userId") } }.toSet() }
        fun stats() = listOf(R.id.tvTotalMembers, R.id.tvAssignedCount, R.id.tvUnassignedCount).map { subs.findViewById<TextView>(it).text.toString() }
        // The expected stats, as shown text, are the total customers, the customers in any
        // sub-group, and the rest.
        fun expected() = customers().let { c -> listOf(c.size, c.count { it in assigned() }, c.count { it !in assigned() }).map { it.toString() } }
        assertTrue(idleUntil { stats() == expected() })

        subs.click(R.id.btnCreateSubGroup)
        dialogInput("周六团")
        // The checkbox tagged with user id 6 picks the staff member, who becomes the sub-group's
        // ADMIN.
        all(latestDialog()!!.window!!.decorView).first { it is android.widget.CheckBox && it.tag == 6L }.performClick()
        dialogButton()
        assertTrue(idleUntil { db { server.db.t("groups").any { it.s("name") == "周六团" } } })
        val sub = db { server.db.t("groups").first { it.s("name") == "周六团" } }
        assertEquals(1L, sub["parentGroupId"].asLong())
        assertEquals("ADMIN", db { server.db.t("groupMembers").first { it.l("groupId") == sub.l("id") && it.l("userId") == 6L }.s("role") })
        val list = subs.findViewById<RecyclerView>(R.id.rvSubGroups)
        assertTrue(idleUntil { rows(list).any { texts(it).contains("周六团") } })

        // Each run opens assignment from the sub-group row, applies a choice, confirms, and waits
        // for the screen to finish.
        fun assign(choose: (com.sydanix.v2.app.ui.chat.SubGroupAssignActivity) -> Unit) {
            row(list, "周六团").findViewById<View>(R.id.btnAssignMembers).performClick()
            val a = open(com.sydanix.v2.app.ui.chat.SubGroupAssignActivity::class.java, startedFrom(subs, com.sydanix.v2.app.ui.chat.SubGroupAssignActivity::class.java)!!)
            assertTrue(idleUntil { a.findViewById<RecyclerView>(R.id.rvMembers).childCount > 0 })
            choose(a)
            a.click(R.id.btnConfirmAssign); dialogButton()
            assertTrue(idleUntil { a.isFinishing })
        }
        val tick = nick(7)
        assign { a -> row(a.findViewById(R.id.rvMembers), tick).performClick() }
        // After user 7 is ticked, the sub-group holds 6 from creation, 7, and 5, the signed-in
        // user.
        assertEquals(setOf(6L, 7L, 5L), db { server.db.t("groupMembers").filter { it.l("groupId") == sub.l("id") }.map { it.l("userId") }.toSet() })
        val before = assigned().size
        assign { a -> a.click(R.id.btnBatchRandom); dialogInput("2"); dialogButton() }
        // A random batch of 2 must add exactly two more users to the assigned set.
        assertEquals(before + 2, assigned().size)
        assign { a -> a.click(R.id.cbSelectAll) }
        // Selecting all must leave no customer unassigned.
        assertTrue(customers().all { it in assigned() })
        val again = open(com.sydanix.v2.app.ui.chat.SubGroupManageActivity::class.java, Intent(app, com.sydanix.v2.app.ui.chat.SubGroupManageActivity::class.java).putExtra("group_id", 1L))
        assertTrue(idleUntil { listOf(R.id.tvTotalMembers, R.id.tvAssignedCount, R.id.tvUnassignedCount).map { again.findViewById<TextView>(it).text.toString() } == expected() })
        // A fresh management screen must show 0 unassigned.
        assertEquals("0", again.findViewById<TextView>(R.id.tvUnassignedCount).text.toString())
    }
}
