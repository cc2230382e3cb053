package com.sydanix.v2.app

import android.Manifest
import android.content.Intent
import android.media.AudioManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.stubs.Row
import com.sydanix.v2.app.stubs.l
import com.sydanix.v2.app.stubs.s
import com.sydanix.v2.app.ui.chat.ChatActivity
import com.sydanix.v2.app.ui.chat.GroupChatActivity
import com.sydanix.v2.app.ui.chat.StoreOwnerListActivity
import com.sydanix.v2.app.ui.chat.VoiceCallActivity
import com.sydanix.v2.app.ui.chat.VoiceCallPickerActivity
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.ui.main.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.net.URLDecoder

/**
 * Voice calls: the member picker, a group call that invites, joining it from the banner with offer, answer and ICE
 * through the stand-in's signal queue, mute / speaker / hang-up, a 1:1 call, and joining a call that has ended.
 * WebRTC itself is the stand-in in stubs/webrtc. Both phones of a call run in this one JVM, where the app holds one
 * session, so while both call screens are open they take turns (see [turn]). With the call screen's frames paused, a
 * pending layout holds the main looper's other messages until the next frame, so waits move the clock ([frames]).
 */
class VoiceCallJobsTest : AppTestBase() {
    private val owner = "13800000005"; private val member = "13800000007"; private val boss = "13800000001"
    private val groupId = 1L

    @Before fun microphoneGranted() = shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

    private fun uid(phone: String) = server.userByPhone(phone)!!.l("id")
    private fun call(): Row = db { server.db.t("calls").last() }
    @Suppress("UNCHECKED_CAST")
    private fun participants() = db { (call()["participants"] as List<Long>).toList() }
    private fun VoiceCallActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** Clock time the last call screen opened at: its polls come every 1500 ms after it. */
    private var opened = 0L

    /** Runs the clock in 10 ms frames, with real time between them for the app's IO, until [done] or [ms] have passed. */
    private fun frames(ms: Long, done: () -> Boolean = { false }): Boolean {
        val end = SystemClock.uptimeMillis() + ms
        while (SystemClock.uptimeMillis() < end) { idleFor(10); if (done()) return true; Thread.sleep(15) }
        return done()
    }

    /** The message tab's row of the group, laid out while no call screen has paused the frames. */
    private fun groupRow(phone: String): Pair<MainActivity, View> {
        val main = openMain(phone)
        val list = main.tab(R.id.nav_message, MessageFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recycler)
        val name = db { server.db.need("groups", groupId).s("name")!! }
        var row: View? = null
        assertTrue(idleUntil { row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { name in it } }; row != null })
        return main to row!!
    }

    /** Taps the group's row: the group chat as the message tab opens it, after its first answers. */
    private fun openGroup(main: MainActivity, row: View, phone: String): GroupChatActivity {
        row.performClick()
        val chat = open(GroupChatActivity::class.java, startedFrom(main, GroupChatActivity::class.java)!!)
        assertTrue(frames(1000) { listOf("/api/chat/groups/$groupId/members", "/api/voicecall/active").all { p -> server.requests.any { it.path == p && it.userId == uid(phone) } } })
        frames(100)
        return chat
    }

    private val screens = mutableMapOf<VoiceCallActivity, ActivityController<VoiceCallActivity>>()
    /** The call screen's pulse restarts itself on each end, so from here on frames come only as the clock moves. */
    private fun openCall(i: Intent): VoiceCallActivity {
        ShadowChoreographer.setPaused(true)
        val c = Robolectric.buildActivity(VoiceCallActivity::class.java, i).setup()
        return c.get().also { screens[it] = c; opened = SystemClock.uptimeMillis() }
    }

    /** The owner's group chat, its call action, the picker ([choose] ticks members), then the call screen it starts. */
    private fun callFromGroup(choose: (VoiceCallPickerActivity) -> Unit = { it.click(R.id.btnSelectAll) }): VoiceCallActivity {
        val (main, row) = groupRow(owner)
        val chat = openGroup(main, row, owner)
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionCall)
        val ask = startedFrom(chat, VoiceCallPickerActivity::class.java)!!
        val picker = open(VoiceCallPickerActivity::class.java, ask)
        choose(picker)
        picker.click(R.id.btnStartCall)
        assertTrue(picker.isFinishing)
        shadowOf(chat).receiveResult(ask, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val call = openCall(startedFrom(chat, VoiceCallActivity::class.java)!!)
        assertTrue(frames(1000) { call.text(R.id.tvCallStatus) == "等待对方接听..." })
        return call
    }

    /**
     * One phone's turn of 750 ms, signed in as [phone]. The two call screens were opened 750 ms apart and each polls
     * every 1500 ms; turns end 10 ms before a poll, so each holds exactly one, the one of [phone]'s screen, and
     * what it set off ([until]) is done before the other phone's turn.
     */
    private fun turn(phone: String, until: () -> Boolean = { true }) {
        signInAs(phone)
        val polls = { server.requests.count { it.path.endsWith("/poll") && it.userId == uid(phone) } }
        val before = polls()
        frames(750)
        assertTrue(polls() == before + 1 && until())
    }

    /** (from, to, type) of every signal the app posted. */
    private fun signals() = server.requests.filter { it.path.endsWith("/signal") }.map { r ->
        val form = r.body.split('&').associate { kv -> kv.substringBefore('=') to URLDecoder.decode(kv.substringAfter('='), "UTF-8") }
        Triple(r.userId, form["toUserId"]!!.toLong(), form["type"]!!) to form["payload"]!!
    }

    /** The owner calls the group; the member taps the banner and joins; both connect. Returns (owner's, member's) screens. */
    private fun connectedCall(): Pair<VoiceCallActivity, VoiceCallActivity> {
        val (memberMain, memberRow) = groupRow(member)
        val a = callFromGroup()
        val aOpened = opened
        // before the owner's first poll, the member opens the group, sees the banner and joins 750 ms after the owner
        signInAs(member)
        val chat = openGroup(memberMain, memberRow, member)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.bannerVoiceCall).visibility)
        chat.click(R.id.bannerVoiceCall)
        val joinIntent = startedFrom(chat, VoiceCallActivity::class.java)!!
        assertEquals(call().l("id"), joinIntent.getLongExtra(VoiceCallActivity.EXTRA_CALL_ID, 0))
        assertFalse(joinIntent.getBooleanExtra(VoiceCallActivity.EXTRA_IS_INITIATOR, true))
        idleFor(aOpened + 750 - SystemClock.uptimeMillis())
        val b = openCall(joinIntent)
        assertEquals(750L, opened - aOpened)
        val (o, m) = uid(owner) to uid(member)
        // the member joins and offers to the owner; the owner's poll answers; the member's poll takes the answer
        frames(740)
        assertTrue(signals().map { it.first }.containsAll(listOf(Triple(m, o, "offer"), Triple(m, o, "ice"))))
        turn(owner) { a.text(R.id.tvCallStatus) == "通话中" && Triple(o, m, "ice") in signals().map { it.first } }
        turn(member) { b.text(R.id.tvCallStatus) == "通话中" }
        return a to b
    }

    @Test fun pickerListsTheMembersAndItsChoiceStartsTheCall() {
        val others = db { server.db.t("groupMembers").filter { it.l("groupId") == groupId && it.l("userId") != uid(owner) }.map { it.l("userId") } }
        var chosen = emptyList<Long>()
        val call = callFromGroup { picker ->
            val rows = picker.findViewById<RecyclerView>(R.id.rvMembers)
            val count = picker.findViewById<TextView>(R.id.tvSelectedCount)
            val names = db { others.map { id -> server.db.need("users", id).s("nickname") } }
            assertEquals(names.toSet(), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }.toSet())
            assertEquals(others.size, rows.adapter!!.itemCount)
            picker.click(R.id.btnSelectAll)
            assertEquals("已选 ${others.size} 人", count.text.toString())
            picker.click(R.id.btnDeselectAll)
            assertEquals("已选 0 人", count.text.toString())
            assertFalse(picker.findViewById<View>(R.id.btnStartCall).isEnabled)
            // tick the first row, then invert: everyone but that one
            val first = rows.getChildAt(0)
            val name = first.findViewById<TextView>(R.id.tvName).text.toString()
            first.performClick()
            picker.click(R.id.btnInvert)
            chosen = others - db { server.db.t("users").first { it.s("nickname") == name }.l("id") }
            assertEquals("已选 ${chosen.size} 人", count.text.toString())
        }
        assertTrue(call.intent.getBooleanExtra(VoiceCallActivity.EXTRA_IS_INITIATOR, false))
        assertEquals(chosen.toSet(), call.intent.getLongArrayExtra("invited_user_ids")!!.toSet())
    }

    @Test fun aGroupCallIsCreatedAndInvitesTheGroup() {
        val sent = db { server.db.t("groupMessages").size }
        val a = callFromGroup()
        val c = call()
        assertEquals(listOf(groupId, uid(owner), "ACTIVE"), listOf(c.l("groupId"), c.l("initiatorId"), c.s("status")))
        assertTrue(frames(1000) { db { server.db.t("groupMessages").size } > sent })
        val invite = db { server.db.t("groupMessages").last() }
        val invited = db { server.db.t("groupMembers").filter { it.l("groupId") == groupId && it.l("userId") != uid(owner) }.map { it.l("userId") } }
        assertEquals(listOf(groupId, uid(owner), "VOICE_CALL", """{"callId":${c.l("id")},"callType":"VOICE"}"""),
            listOf(invite.l("groupId"), invite.l("fromUserId"), invite.s("messageType"), invite.s("content")))
        assertEquals(invited.toSet(), (invite["mentionUserIds"] as List<*>).map { (it as Number).toLong() }.toSet())
        assertEquals(db { server.db.need("groups", groupId).s("name") }, a.text(R.id.tvCallTitle))
        assertEquals("等待对方接听...", a.text(R.id.tvCallStatus))
    }

    @Test fun aMemberJoinsFromTheBannerAndBothConnectThroughTheSignalQueue() {
        val (a, b) = connectedCall()
        val (o, m) = uid(owner) to uid(member)
        val sent = signals()
        assertEquals(setOf(Triple(m, o, "offer"), Triple(m, o, "ice"), Triple(o, m, "answer"), Triple(o, m, "ice")), sent.map { it.first }.toSet())
        assertTrue(sent.first { it.first.third == "offer" }.second.startsWith("v=0"))
        assertTrue(sent.filter { it.first.third == "ice" }.all { it.second.split("|").let { p -> p.size == 3 && p[1].toIntOrNull() != null } })
        assertTrue(db { server.db.t("signals").none { it.l("callId") == call().l("id") } })
        assertEquals(listOf(o, m), participants())
        assertEquals("参与者: ${participants().size}人", b.text(R.id.tvParticipants))
        // the timer counts from the connection on each side: 3 s more after two turns each
        val seconds = { s: VoiceCallActivity -> s.text(R.id.tvCallTimer).split(":").let { it[0].toInt() * 60 + it[1].toInt() } }
        val (ta, tb) = seconds(a) to seconds(b)
        repeat(2) { turn(owner); turn(member) }
        assertEquals(listOf(ta + 3, tb + 3), listOf(seconds(a), seconds(b)))
    }

    @Test fun muteSpeakerAndHangUp() {
        val (a, b) = connectedCall()
        turn(owner) // the member's own turn follows
        signInAs(member)
        b.click(R.id.btnMute)
        val track = VoiceCallActivity::class.java.getDeclaredField("localAudioTrack").apply { isAccessible = true }.get(b) as org.webrtc.AudioTrack
        assertFalse(track.enabled())
        assertEquals("取消静音", b.text(R.id.tvMuteLabel))
        b.click(R.id.btnSpeaker)
        assertTrue(b.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        assertEquals("听筒", b.text(R.id.tvSpeakerLabel))
        val before = participants()
        // the screen is destroyed right after the tap, before the looper runs again
        b.click(R.id.btnHangup)
        assertTrue(b.isFinishing)
        screens.getValue(b).pause().stop().destroy()
        assertTrue(frames(700) { participants() == before - uid(member) && a.text(R.id.tvCallStatus) == "连接断开" })
        assertEquals("ACTIVE", call().s("status"))
    }

    @Test fun aPrivateChatCallsItsUser() {
        signInAs(boss)
        val owners = open(StoreOwnerListActivity::class.java)
        val list = owners.findViewById<RecyclerView>(R.id.rvOwners)
        assertTrue(idleUntil { list.childCount > 0 })
        list.getChildAt(0).performClick()
        val chatIntent = startedFrom(owners, ChatActivity::class.java)!!
        val target = db { server.db.need("users", chatIntent.getLongExtra("target_user_id", 0)) }
        val chat = open(ChatActivity::class.java, chatIntent)
        chat.click(R.id.btnPlus); chat.click(R.id.btnActionCall)
        val sent = db { server.db.t("groupMessages").size }
        val call = openCall(startedFrom(chat, VoiceCallActivity::class.java)!!)
        assertTrue(frames(1000) { call.text(R.id.tvCallStatus) == "等待对方接听..." })
        val c = call()
        assertEquals(listOf(target.l("id"), uid(boss), null), listOf(c.l("targetUserId"), c.l("initiatorId"), c["groupId"]))
        assertEquals(target.s("nickname"), call.text(R.id.tvCallTitle))
        assertEquals(sent, db { server.db.t("groupMessages").size })
        // leaving with Back instead of 挂断 still takes the caller out of the call
        call.onBackPressedDispatcher.onBackPressed()
        screens.getValue(call).pause().stop().destroy()
        assertTrue(frames(700) { call().s("status") == "ENDED" })
    }

    @Test fun joiningACallThatHasEndedEndsTheScreen() {
        val (memberMain, memberRow) = groupRow(member)
        val a = callFromGroup()
        signInAs(member)
        val chat = openGroup(memberMain, memberRow, member)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.bannerVoiceCall).visibility)
        signInAs(owner)
        a.click(R.id.btnHangup)
        assertTrue(frames(1000) { call().s("status") == "ENDED" })
        signInAs(member)
        chat.click(R.id.bannerVoiceCall)
        val b = openCall(startedFrom(chat, VoiceCallActivity::class.java)!!)
        assertTrue(frames(1000) { b.isFinishing })
        assertEquals("通话已结束", toastText())
    }
}
