/*
 * Runs a group chat screen. It reads the group id and name from the launching intent, then starts
 * parallel loads for group details, members, chat permissions, message history and any running
 * voice call, and each result adjusts the toolbar, input bar and action panel. One adapter holds
 * the messages: a full load replaces the list, while a five-second main-thread poll and optimistic
 * sends add to it; the poll skips the user's own sends already shown, so no row is appended twice.
 * The member list and the user's group role decide who can be mentioned, relay posts, recall and
 * delete options, and mute state. Text, relay, product and live-room messages all go through
 * doSend, which shows a placeholder before the server confirms.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ChatMessage
import com.sydanix.v2.app.data.model.GroupMember
import com.sydanix.v2.app.databinding.ActivityGroupChatBinding
import com.sydanix.v2.app.ui.ThemeManager
import com.sydanix.v2.app.ui.adapter.ChatMessageAdapter
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.product.ProductDetailActivity
import com.sydanix.v2.app.util.ReportHelper
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * 群聊页面
 */
class GroupChatActivity : BaseChatActivity() {

    /**
     * Assigned in onCreate before any loader starts. Every coroutine callback below writes to
     * views through it.
     */
    private lateinit var binding: ActivityGroupChatBinding
    /**
     * The single adapter used by full reloads (submitList), polling and optimistic sends (append,
     * update and remove by id). It is also handed to the base class through getChatMessageAdapter.
     */
    private val adapter = ChatMessageAdapter()
    /**
     * Stays 0 when the intent has no "group_id". checkActiveCall and markGroupAsRead then return
     * early, but the other loaders still send their requests with 0.
     */
    internal var groupId = 0L
    private var groupName = "群聊"
    private var groupAvatar: String? = null
    /**
     * Null until loadMembers finds the current user's row. Until then isAdmin() is false and
     * mute-all counts against the user.
     */
    private var myGroupRole: String? = null   // OWNER / ADMIN / MEMBER
    /**
     * Taken from the group details in loadGroupInfo and combined with selfMuted in applyMuteUi.
     */
    private var groupMuteAll = false
    private var groupAnnouncement: String? = null
    private var groupOwnerId = 0L
    /**
     * Taken from the current user's own member row. It mutes the input even when mute-all is off.
     */
    private var selfMuted = false
    /**
     * Replaced as a whole by each loadMembers. While it is empty, the @ picker does nothing and
     * the call picker shows a toast.
     */
    private var members: List<GroupMember> = emptyList()
    /**
     * 0 means no running call. Only checkActiveCall sets it, and only to a positive server call
     * id. joinActiveCall reads it.
     */
    private var activeCallId: Long = 0L
    /**
     * Counts pollNew calls so that every fifth one also rechecks for a running call.
     */
    private var pollCount = 0

    /** 群管理页返回后刷新群资料/成员/禁言状态 */
    private val groupManageLauncher =
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
            .let { contract ->
                registerForActivityResult(contract) {
                    // Runs for every result code, including cancel. Group name, announcement, mute
                    // and member changes made on the manage screen therefore show up here.
                    // Messages and chat permissions are not reloaded.
                    loadGroupInfo()
                    loadMembers()
                }
            }

    /**
     * Handles the result of VoiceCallPickerActivity. Only RESULT_OK with a non-empty
     * "selected_ids" long array starts a call. Cancelling or selecting nobody does nothing.
     */
    private val voiceCallPickerLauncher =
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
            .let { contract ->
                registerForActivityResult(contract) { result ->
                    if (result.resultCode == RESULT_OK) {
                        val ids = result.data?.getLongArrayExtra("selected_ids")
                        if (ids != null && ids.isNotEmpty()) {
                            val intent = Intent(this, VoiceCallActivity::class.java).apply {
                                putExtra("call_title", groupName)
                                putExtra("group_id", groupId)
                                putExtra("is_initiator", true)
                                // The initiator intent carries the invited ids and no call_id.
                                // joinActiveCall is the opposite: it sends call_id with
                                // is_initiator false.
                                putExtra("invited_user_ids", ids)
                            }
                            startActivity(intent)
                        }
                    }
                }
            }

    /** 待发 @ 列表（用户在 @ 弹窗里选中后填入，发完即清空） */
    private val pendingMentionUserIds = LinkedHashSet<Long>()

    /** etMessage 文本被代码追加时避免再次触发 @ 弹窗 */
    private var suppressAtWatcher = false

    // 5秒轮询
    private var lastSeq = 0L
    /** Ids of our own sent messages already shown, so a poll does not append them again. */
    private val sentIds = mutableSetOf<Long>()
    /**
     * Checked by pollRunnable before each tick. Clearing it in onPause or onDestroy stops a tick
     * that is already running from rescheduling itself.
     */
    private var polling = false
    /**
     * Bound to the main looper, so pollRunnable and the pollNew call it makes run on the UI
     * thread.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself: each run polls once and posts itself again 5000 ms later. Because
     * onPause removes the pending copy, only one copy is queued between onResume and onPause.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            if (!polling) return
            pollNew()
            handler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and before inflation so the inflated views use the chat
        // theme.
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityGroupChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindChatViews(binding.root)
        setupCommonChatInput()

        groupId = intent.getLongExtra("group_id", 0)
        // Without an intent name, the default title shows until loadGroupInfo replaces it with the
        // server name.
        groupName = intent.getStringExtra("group_name") ?: "群聊"
        groupAvatar = intent.getStringExtra("group_avatar")
        binding.toolbar.title = groupName
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_group_manage) {
                openGroupManage()
                true
            } else false
        }

        val layoutManager = LinearLayoutManager(this)
        // stackFromEnd anchors the rows to the bottom, so a short conversation sits just above the
        // input bar.
        layoutManager.stackFromEnd = true
        binding.rvMessages.layoutManager = layoutManager
        binding.rvMessages.adapter = adapter

        adapter.onVoiceClick = { url -> togglePlayVoice(url) }
        adapter.onLongClick = { msg -> showMessageOptions(msg) }
        adapter.onRedPacketClick = { _ -> /* 群聊不打开红包 */ }
        // Each card-click handler wraps startActivity in try/catch, so a failure to open the
        // target screen shows a toast instead of crashing.
        adapter.onProductCardClick = { publicId ->
            try {
                val intent = Intent(this@GroupChatActivity, ProductDetailActivity::class.java)
                intent.putExtra("product_public_id", publicId)
                startActivity(intent)
            } catch (e: Exception) {
                toast("无法打开商品详情")
            }
        }
        adapter.onRoomCardClick = { roomId ->
            try {
                val intent = Intent(this@GroupChatActivity, LiveRoomActivity::class.java)
                intent.putExtra("room_id", roomId)
                startActivity(intent)
            } catch (e: Exception) {
                toast("无法打开直播间")
            }
        }
        adapter.onUserCardClick = { targetUserId ->
            try {
                val intent = Intent(this@GroupChatActivity, ChatActivity::class.java)
                intent.putExtra("target_user_id", targetUserId)
                startActivity(intent)
            } catch (e: Exception) {
                toast("无法打开私聊")
            }
        }
        adapter.onAvatarClick = { msg -> openMemberProfile(msg.senderId) }
        adapter.onSenderNameClick = { msg -> openMemberProfile(msg.senderId) }
        // The user's own messages do not react to avatar or name taps. openMemberProfile also
        // rejects the user's own id and ids ≤ 0.
        adapter.avatarClickFilter = { msg -> msg.senderId != TokenStore.userId }

        binding.btnSend.setOnClickListener { sendText() }

        // 输入 @ 触发选成员
        setupAtMentionWatcher()

        binding.btnActionAlbum.setOnClickListener {
            openAlbum()
            closePanel()
        }
        binding.btnActionPhoto.setOnClickListener {
            showCameraOptions()
            closePanel()
        }
        binding.btnActionProduct.setOnClickListener {
            pickProductCard()
            closePanel()
        }
        binding.btnActionLive.setOnClickListener {
            pickLiveCard()
            closePanel()
        }
        // 群聊不发红包：彻底隐藏"红包"功能入口（连同父容器）
        binding.btnActionRedPacket.visibility = View.GONE
        (binding.btnActionRedPacket.parent as? View)?.visibility = View.GONE

        // 群接龙 / 语音通话入口
        binding.btnActionRelay?.setOnClickListener {
            openCreateRelayDialog()
            closePanel()
        }

        // The call button and banner are nullable binding fields, and tvJoinCall is looked up with
        // findViewById. Each listener is attached only when the layout actually has that view.
        binding.btnActionCall?.setOnClickListener {
            closePanel()
            showVoiceCallMemberSelector()
        }

        binding.bannerVoiceCall?.setOnClickListener {
            joinActiveCall()
        }

        binding.root.findViewById<View>(R.id.tvJoinCall)?.setOnClickListener {
            joinActiveCall()
        }

        // These five requests run concurrently and can finish in any order. For that reason
        // loadGroupInfo and loadMembers both call applyMuteUi, so the result stays correct
        // whichever finishes last.
        loadPermissions()
        loadGroupInfo()
        loadMembers()
        loadMessages()
        checkActiveCall()
    }

    /**
     * Also called from pollNew on every fifth poll, about every 25 s. The banner shows only for a
     * positive call id, and any exception hides it.
     */
    private fun checkActiveCall() {
        if (groupId <= 0L) return
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { fetchActiveCall() }
                // Example: a response with callId 0 or null data clears activeCallId and hides the
                // banner, so joinActiveCall will then only show a toast.
                if (resp.isSuccess && resp.data != null && resp.data.callId > 0L) {
                    activeCallId = resp.data.callId
                    binding.bannerVoiceCall?.visibility = View.VISIBLE
                } else {
                    activeCallId = 0L
                    binding.bannerVoiceCall?.visibility = View.GONE
                }
            } catch (e: Exception) {
                binding.bannerVoiceCall?.visibility = View.GONE
            }
        }
    }

    private fun showVoiceCallMemberSelector() {
        // The three extras are parallel arrays in the same member order, so index i refers to the
        // same person in each. A member with id 42 and no nickname is listed as "用户42", and a null
        // role is sent as "".
        val others = members.filter { it.userId != TokenStore.userId }
        if (others.isEmpty()) {
            toast("没有可选的群成员")
            return
        }
        val intent = Intent(this, VoiceCallPickerActivity::class.java).apply {
            putExtra("member_ids", others.map { it.userId }.toLongArray())
            putExtra("member_names", others.map { it.nickname ?: "用户${it.userId}" }.toTypedArray())
            putExtra("member_roles", others.map { it.role ?: "" }.toTypedArray())
        }
        voiceCallPickerLauncher.launch(intent)
    }

    private fun joinActiveCall() {
        // Guard for a tap that comes after the banner has been hidden, or before any call was
        // found.
        if (activeCallId <= 0L) {
            toast("当前没有进行中的通话")
            return
        }
        val intent = Intent(this, VoiceCallActivity::class.java).apply {
            putExtra("call_id", activeCallId)
            putExtra("call_title", groupName)
            putExtra("group_id", groupId)
            putExtra("is_initiator", false)
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Polling restarts on every resume. The first poll happens 5 s later, not immediately, so
        // messages that arrived while paused appear after that delay.
        polling = true
        handler.postDelayed(pollRunnable, 5000)
        // Runs on every return to the foreground. Failures are ignored and never shown.
        markGroupAsRead()
    }

    private fun markGroupAsRead() {
        if (groupId <= 0L) return
        scope.launch {
            try { withContext(Dispatchers.IO) { ApiClient.chat.markGroupRead(groupId) } } catch (_: Exception) {}
        }
    }

    override fun onPause() {
        super.onPause()
        polling = false
        // Removes the pending tick so nothing polls while paused. onDestroy repeats both steps
        // before the activity goes away.
        handler.removeCallbacks(pollRunnable)
    }

    override fun onDestroy() {
        polling = false
        handler.removeCallbacks(pollRunnable)
        super.onDestroy()
    }

    // ==================== 群资料 / 成员 / 权限 / 禁言 ====================

    private fun loadGroupInfo() {
        // A null server name keeps the current title. muteAll is stored and then applied with
        // whatever role is known at that moment.
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { fetchGroupInfo() }
                if (resp.isSuccess && resp.data != null) {
                    groupName = resp.data.name ?: groupName
                    groupMuteAll = resp.data.muteAll
                    groupAnnouncement = resp.data.announcement; groupOwnerId = resp.data.ownerId
                    binding.toolbar.title = groupName
                    // 公告
                    val notice = resp.data.announcement?.trim().orEmpty()
                    // The announcement is trimmed first. A blank or missing one hides the notice
                    // bar rather than showing an empty banner.
                    if (notice.isNotBlank()) {
                        binding.tvNotice.visibility = View.VISIBLE
                        binding.tvNotice.text = "📢 $notice"
                    } else {
                        binding.tvNotice.visibility = View.GONE
                    }
                    applyMuteUi()
                }
            } catch (_: Exception) {}
        }
    }

    private fun loadMembers() {
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { fetchGroupMembers() }
                if (resp.isSuccess && resp.data != null) {
                    members = resp.data
                    // Role and mute state both come from the current user's row. If there is no
                    // such row, the role stays null and selfMuted is false.
                    myGroupRole = members.firstOrNull { it.userId == TokenStore.userId }?.role
                    selfMuted = members.firstOrNull { it.userId == TokenStore.userId }?.muted == true
                    // The maps are built once per load, and the fallback lambdas capture this
                    // snapshot. If a userId appears twice, associate keeps the last entry. A
                    // sender not in the list gets null avatar and name.
                    val avatarsById = members.associate { it.userId to it.avatar }
                    val namesById = members.associate { it.userId to it.nickname }
                    adapter.incomingAvatarFallback = { uid -> avatarsById[uid] }
                    adapter.incomingNameFallback = { uid -> namesById[uid] }
                    // Re-renders rows that are already bound so they pick up the new fallbacks
                    // without reloading messages.
                    adapter.refreshBindings()
                    // Must run after myGroupRole is set, because both permission and mute UI read
                    // it.
                    applyPermissionUi()
                    applyMuteUi()
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Returns false while the role is still null, that is, before members have loaded.
     */
    private fun isAdmin(): Boolean = myGroupRole == "OWNER" || myGroupRole == "ADMIN"

    private fun openMemberProfile(targetUserId: Long) {
        // A missing role is passed to the bottom sheet as "MEMBER".
        if (targetUserId <= 0L || targetUserId == TokenStore.userId) return
        val me = myGroupRole ?: "MEMBER"
        MemberProfileBottomSheet.show(this, groupId, targetUserId, me)
    }

    private fun applyPermissionUi() {
        // 接龙：仅管理员可见
        binding.wrapRelay.visibility = if (isAdmin()) View.VISIBLE else View.GONE

        // 语音通话：全局角色需 BOSS/HQ_STAFF/STORE_OWNER/STORE_MANAGER/DEPUTY_MANAGER/ADMIN
        val globalRole = (TokenStore.role ?: "").trim().uppercase()
        // The role is trimmed and uppercased first, so " store_owner" matches "STORE_OWNER". A
        // global "ADMIN" may start calls but is not in the canSend list unless also a group owner
        // or admin.
        val canCall = globalRole in setOf("BOSS", "HQ_STAFF", "STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER", "ADMIN")
        binding.btnActionCall?.visibility = if (canCall) View.VISIBLE else View.GONE
        binding.root.findViewById<View>(R.id.wrapCall)?.visibility = if (canCall) View.VISIBLE else View.GONE

        // "+" 面板和语音按钮：群主/管理员，或全局角色为 BOSS/HQ_STAFF/STORE_OWNER/STORE_MANAGER/DEPUTY_MANAGER
        val canSend = isAdmin() || globalRole in setOf(
            "BOSS", "HQ_STAFF", "STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER"
        )
        // Example: a group MEMBER whose global role is STORE_MANAGER sees the plus and voice
        // buttons. A plain MEMBER with a global role outside the list does not.
        binding.btnPlus.visibility  = if (canSend) View.VISIBLE else View.GONE
        binding.btnVoice.visibility = if (canSend) View.VISIBLE else View.GONE
    }

    private fun applyMuteUi() {
        // Examples: with mute-all on, an ADMIN is muted and the OWNER is not. A member muted
        // individually is muted even when mute-all is off. While the role is still null, mute-all
        // mutes.
        val muted = (groupMuteAll && myGroupRole != "OWNER") || selfMuted
        binding.inputBar.visibility = if (muted) View.GONE else View.VISIBLE
        binding.tvMuteOverlay.visibility = if (muted) View.VISIBLE else View.GONE
        // Closes an open action panel or emoji list so it cannot stay usable under the overlay. It
        // is not reopened when the mute lifts.
        if (muted) {
            binding.panelActions.visibility = View.GONE
            binding.rvEmojis.visibility = View.GONE
        }
    }

    // ==================== @ 成员 / 群接龙 / 群管理 ====================

    private fun setupAtMentionWatcher() {
        binding.etMessage.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // True only while the picker rewrites the field, so that rewrite cannot reopen the
                // picker.
                if (suppressAtWatcher) return
                // count == 1 means exactly one character was inserted at start. Typing '@' opens
                // the picker; pasting "@abc" (count 4) does not.
                if (count == 1 && s != null) {
                    val c = s.getOrNull(start)
                    if (c == '@') showAtMentionPicker()
                }
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
    }

    private fun showAtMentionPicker() {
        // Returns silently before members have loaded.
        if (members.isEmpty()) return
        // 操作权：只有管理员可以 @ 任意人；普通成员只能 @ 群主/管理员
        val candidates: List<GroupMember> = if (isAdmin()) members
        else members.filter { it.role == "OWNER" || it.role == "ADMIN" }
        // toast returns Unit, so this return both shows the message and leaves the function.
        if (candidates.isEmpty()) return toast("暂无可@的成员")

        val names = candidates.map { m ->
            val label = m.nickname ?: "用户${m.userId}"
            val roleTag = when (m.role) { "OWNER" -> " [群主]"; "ADMIN" -> " [管理员]"; else -> "" }
            "$label$roleTag"
        }.toTypedArray()
        MaterialAlertDialogBuilder(this)
            .setTitle("选择@的成员")
            .setItems(names) { _, idx ->
                val m = candidates[idx]
                // The set ignores a member picked twice and keeps the order of picking. It is sent
                // and cleared by sendText.
                pendingMentionUserIds.add(m.userId)
                val label = m.nickname ?: "用户${m.userId}"
                // 在输入框中追加 @昵称 空格，避免重新触发
                suppressAtWatcher = true
                val cur = binding.etMessage.text?.toString() ?: ""
                // The name is appended to the end of the whole text, after the '@' already typed,
                // not at the cursor. Example: "hi @" plus "Ann" becomes "hi @Ann ".
                val next = "$cur$label "
                binding.etMessage.setText(next)
                binding.etMessage.setSelection(next.length)
                // Reset right after setText, because the TextWatcher callbacks fire synchronously
                // inside setText.
                suppressAtWatcher = false
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun openCreateRelayDialog() {
        // Checked again here even though applyPermissionUi already hides the relay entry from
        // non-admins.
        if (!isAdmin()) return toast("仅群主/管理员可发起接龙")
        val inp = android.widget.EditText(this).apply {
            hint = "接龙主题，如：今晚团购水果"
            setPadding(48, 32, 48, 16)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("发起群接龙")
            .setView(inp)
            .setPositiveButton("发起") { _, _ ->
                val title = inp.text.toString().trim()
                if (title.isBlank()) return@setPositiveButton toast("请输入接龙主题")
                // A relay is an ordinary TEXT message with a prefix and no mentions.
                doSend("TEXT", "【群接龙】$title", null)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun openGroupManage() {
        val intent = Intent(this, GroupManageActivity::class.java).apply {
            putExtra("group_id", groupId)
            putExtra("group_name", groupName)
            putExtra("group_avatar", groupAvatar)
            putExtra("announcement", groupAnnouncement)
            putExtra("owner_id", groupOwnerId)
        }
        groupManageLauncher.launch(intent)
    }

    // ==================== 发送 ====================

    private fun sendText() {
        // Trimmed, so a whitespace-only entry sends nothing and keeps the field as it is.
        val content = binding.etMessage.text.toString().trim()
        if (content.isEmpty()) return
        // The limit applies to the trimmed string's UTF-16 length.
        if (content.length > 5000) {
            toast("消息过长，请分多条发送（最多5000字）")
            return
        }
        // Cleared before the request. If the send fails, doSend removes the placeholder and the
        // typed text is not restored.
        binding.etMessage.text.clear()
        // Snapshots the mentions before clearing the set. With no picks, null is sent instead of
        // an empty list.
        val mentions = if (pendingMentionUserIds.isNotEmpty())
            pendingMentionUserIds.toList() else null
        pendingMentionUserIds.clear()
        doSend("TEXT", content, mentions)
    }

    private fun pickProductCard() {
        // Without a bound plan id, a toast is shown and nothing is requested.
        val planId = TokenStore.planId ?: return toast("未绑定运营期")
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { listProducts(planId) }
                if (resp.isSuccess && resp.data != null) {
                    // A product with null status is treated as on sale.
                    val onlyOn = resp.data.content.filter { (it.status ?: "ON") == "ON" }
                    if (onlyOn.isEmpty()) {
                        toast("当期暂无在售商品")
                        return@launch
                    }
                    val names = onlyOn.map { p ->
                        val cash = p.exchangeCashCents
                        val cv = p.exchangeVoucherCount
                        // The exchange label is used only when exchange is enabled, cash and
                        // voucher count are both present, and the count is positive. Otherwise the
                        // plain price is shown, or "?" when it is null.
                        if (p.exchangeEnabled && cash != null && cv != null && cv > 0) {
                            val price = cash.toDouble() / 100.0
                            // Example: 1200 cents gives 12.0, which prints "12". 1250 cents gives
                            // 12.5, which prints "12.50".
                            val fmt = if (price == kotlin.math.floor(price))
                                "${price.toLong()}" else "%.2f".format(price)
                            "${p.name ?: "商品"} ${fmt}元+${p.exchangeVoucherCount}张通用券"
                        } else {
                            "${p.name ?: "商品"} ¥${p.price ?: "?"}"
                        }
                    }.toTypedArray()
                    showListDialog("选择商品发送", names) { idx ->
                        val p = onlyOn[idx]
                        val link = ChatLinkCodec.ProductLink(
                            productId = 0L,
                            publicId = p.publicId,
                            name = p.name,
                            priceCents = (p.price ?: BigDecimal.ZERO)
                                .multiply(BigDecimal(100)).toLong(),
                            coverUrl = p.coverImage,
                            exchangeEnabled = p.exchangeEnabled,
                            exchangeCashCents = p.exchangeCashCents,
                            exchangeVoucherCount = p.exchangeVoucherCount
                        )
                        // The card content is the ChatLinkCodec encoding of the link. The
                        // adapter's onProductCardClick later receives a publicId from it.
                        doSend("PRODUCT_CARD", ChatLinkCodec.encodeProduct(link), null)
                    }
                } else toast("加载商品失败")
            } catch (e: Exception) {
                toast("加载商品失败")
            }
        }
    }

    private fun pickLiveCard() {
        val planId = TokenStore.planId ?: return toast("未绑定运营期")
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { listActiveLiveRooms(planId) }
                if (resp.isSuccess && resp.data != null) {
                    // 仅进行中（LIVING）或暂停中（PAUSED）的直播间
                    val onlyOpen = resp.data.content.filter {
                        // Only LIVING and PAUSED rooms are offered. Any other status, or a null
                        // one, is left out.
                        it.status == "LIVING" || it.status == "PAUSED"
                    }
                    if (onlyOpen.isEmpty()) {
                        toast("当期暂无进行中的直播")
                        return@launch
                    }
                    val names = onlyOpen.map {
                        val status = if (it.status == "LIVING") "直播中" else "暂停中"
                        "${it.title ?: "直播间"} ($status)"
                    }.toTypedArray()
                    showListDialog("选择直播间发送", names) { idx ->
                        val r = onlyOpen[idx]
                        // The payload is key=value pairs joined by '&', for example
                        // "roomId=7&title=Talk&status=LIVING&coverUrl=". A null cover becomes an
                        // empty value.
                        val payload = "roomId=${r.id}&title=${r.title}&status=${r.status}&coverUrl=${r.coverUrl ?: ""}"
                        doSend("LIVE_CARD", payload, null)
                    }
                } else toast("加载直播间失败")
            } catch (e: Exception) {
                toast("加载直播失败: ${e.message}")
            }
        }
    }

    private fun sendRedPacket() {
        showRedPacketComposeUI()
    }

    /** 全屏红包发送页面 */
    private fun showRedPacketComposeUI() {
        // dp converts layout sizes to pixels. At density 2.0, 16 * dp is 32 px.
        val dp = resources.displayMetrics.density
        // A full-screen dialog themed without an action bar. The close text dismisses it.
        val dialog = android.app.Dialog(this, android.R.style.Theme_Material_Light_NoActionBar)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFF3F4F6.toInt())
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // 顶部栏
        val topBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (56 * dp).toInt()
            )
            setPadding((16 * dp).toInt(), 0, (16 * dp).toInt(), 0)
        }
        topBar.addView(TextView(this).apply {
            text = "✕"; textSize = 20f; setTextColor(0xFF1F1F1F.toInt())
            setOnClickListener { dialog.dismiss() }
        })
        topBar.addView(TextView(this).apply {
            text = "发红包"; textSize = 18f; setTextColor(0xFF1F1F1F.toInt())
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            gravity = android.view.Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        topBar.addView(View(this).apply {
            layoutParams = LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt())
        })
        root.addView(topBar)

        // 内容区
        val scroll = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (14 * dp).toInt()
            setPadding(pad, (12 * dp).toInt(), pad, 0)
        }

        // 金额卡片
        val amountCard = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val cornerRadius = 16 * dp
            background = GradientDrawable().apply {
                colors = intArrayOf(0xFFF5A252.toInt(), 0xFFEF7D3E.toInt(), 0xFFE36133.toInt())
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                this.cornerRadius = cornerRadius
            }
            val pad = (14 * dp).toInt()
            setPadding(pad, pad, pad, pad)
        }
        // 总金额输入
        val amountInput = makeInputRow(this, amountCard, dp, "总金额", "0.00", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // Depends on makeInputRow adding its row as the parent's last child, which is how the unit
        // label lands in the same row.
        val unitRow1 = amountCard.getChildAt(amountCard.childCount - 1) as LinearLayout
        unitRow1.addView(TextView(this).apply { text = "元"; textSize = 14f; setTextColor(0xFF8B8B8B.toInt()) })
        // 数量输入
        val countInput = makeInputRow(this, amountCard, dp, "红包个数", "填写个数", InputType.TYPE_CLASS_NUMBER)
        val unitRow2 = amountCard.getChildAt(amountCard.childCount - 1) as LinearLayout
        unitRow2.addView(TextView(this).apply { text = "个"; textSize = 14f; setTextColor(0xFF8B8B8B.toInt()) })
        // 拼手气/普通 单选
        val optRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = (12 * dp).toInt() }
        }
        // A local var captured by the button lambdas and by updateRadioUI.
        var selectedType = "LUCKY"
        fun makeRadioBtn(label: String, value: String, isFirst: Boolean): TextView {
            val tv = TextView(this).apply {
                text = label; textSize = 13f; gravity = android.view.Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, (36 * dp).toInt(), 1f).apply {
                    if (!isFirst) marginStart = (8 * dp).toInt()
                }
                setPadding((8 * dp).toInt(), 0, (8 * dp).toInt(), 0)
                // The tag holds the type value that updateRadioUI compares with selectedType.
                setTag(value)
            }
            return tv
        }
        val btnLucky = makeRadioBtn("拼手气红包", "LUCKY", true)
        val btnAvg = makeRadioBtn("普通红包", "AVERAGE", false)
        optRow.addView(btnLucky); optRow.addView(btnAvg)
        // 按当前选中项刷新两个按钮的样式
        fun updateRadioUI() {
            listOf(btnLucky, btnAvg).forEach { btn ->
                val selected = btn.tag == selectedType
                btn.background = GradientDrawable().apply {
                    cornerRadius = 8 * dp
                    if (selected) {
                        setColor(0x33FFFFFF)
                        setStroke((1 * dp).toInt(), 0x66FFFFFF)
                    } else {
                        setColor(0x11FFFFFF)
                        setStroke((1 * dp).toInt(), 0x22FFFFFF)
                    }
                }
                btn.setTextColor(if (selected) 0xFF7A4A1F.toInt() else 0xFFFCE9D2.toInt())
            }
        }
        btnLucky.setOnClickListener { selectedType = "LUCKY"; updateRadioUI() }
        btnAvg.setOnClickListener { selectedType = "AVERAGE"; updateRadioUI() }
        // Initial call so LUCKY is drawn as selected before any tap.
        updateRadioUI()
        amountCard.addView(optRow)
        scroll.addView(amountCard)

        // 塞钱进红包按钮
        val stuffBtn = android.widget.Button(this).apply {
            text = "塞钱进红包"; textSize = 17f; setTextColor(0xFFFFFFFF.toInt())
            isAllCaps = false
            background = GradientDrawable().apply {
                setColor(0xFFEA5E36.toInt())
                cornerRadius = 25 * dp
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (50 * dp).toInt()
            ).apply { topMargin = (16 * dp).toInt() }
        }
        stuffBtn.setOnClickListener {
            val amt = amountInput.text.toString().trim().toDoubleOrNull()
            val cnt = countInput.text.toString().trim().toIntOrNull() ?: 0
            if (amt == null || amt <= 0) { toast("请输入有效金额"); return@setOnClickListener }
            // Converts yuan to whole cents by rounding, so 0.05 becomes 5.
            val cents = Math.round(amt * 100)
            if (cnt <= 0) { toast("请输入红包个数"); return@setOnClickListener }
            // Enforces at least 1 cent per packet. Example: 0.05 yuan split into 6 packets gives 5
            // < 6, which is rejected.
            if (cents < cnt) { toast("总金额不能小于红包个数"); return@setOnClickListener }
            // Disabled until the request ends, so repeated taps cannot send twice. Every failure
            // path turns it back on.
            stuffBtn.isEnabled = false; stuffBtn.text = "发送中…"
            // Snapshots the type so a tap on the other option while the request is in flight does
            // not change what is sent.
            val chosenType = selectedType
            scope.launch { submitGroupRedPacket(dialog, stuffBtn, cents, cnt, chosenType) }
        }
        scroll.addView(stuffBtn)
        root.addView(scroll)
        dialog.setContentView(root)
        dialog.show()
    }

    /**
     * Builds one white label-plus-field row, appends it to the parent and returns the field so the
     * caller can read its text later.
     */
    private fun makeInputRow(
        context: GroupChatActivity, parent: LinearLayout, dp: Float,
        label: String, hint: String, inputType: Int
    ): android.widget.EditText {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                setColor(0xFFFFFFFF.toInt())
                cornerRadius = 12 * dp
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (54 * dp).toInt()
            ).apply { topMargin = (10 * dp).toInt() }
            setPadding((12 * dp).toInt(), 0, (12 * dp).toInt(), 0)
        }
        row.addView(TextView(context).apply {
            text = label; textSize = 15f; setTextColor(0xFF4D3A26.toInt())
        })
        val et = android.widget.EditText(context).apply {
            this.hint = hint; textSize = 16f; setTextColor(0xFF2A2A2A.toInt())
            setHintTextColor(0xFFABABAB.toInt())
            setBackground(null)
            this.inputType = inputType
            // Input is right-aligned next to the left-hand label.
            gravity = android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.END
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            setPadding((8 * dp).toInt(), 0, (8 * dp).toInt(), 0)
        }
        row.addView(et)
        parent.addView(row)
        return et
    }

    /**
     * 真实发送：先乐观本地插入（负 id 占位）→ 后端成功替换 → 失败删除。
     */
    override fun doSend(type: String, content: String, mentions: List<Long>?) {
        // The placeholder id is the negated current time in milliseconds. The same value is later
        // used to replace or remove this row.
        val tempId = -System.currentTimeMillis()
        val temp = ChatMessage(
            id = tempId,
            senderId = TokenStore.userId, senderName = TokenStore.nickname ?: "我",
            contentType = type, content = content,
            recalled = false,
            createdAt = java.time.LocalDateTime.now().toString()
        )
        // The placeholder appears immediately and the list scrolls to it before the network call.
        adapter.appendMessages(listOf(temp))
        binding.rvMessages.scrollToPosition(adapter.itemCount - 1)
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { sendGroupMessageRequest(type, content, mentions) }
                if (resp.isSuccess && resp.data != null) {
                    // The server reply goes through the same map parsing as listed messages.
                    val real = parseMsgs(listOf(resp.data)).firstOrNull()
                    if (real != null) {
                        adapter.updateMessage(tempId, real)
                        // Remembered so the next poll does not append it again; lastSeq stays, so
                        // messages that reached the server before it are still polled.
                        sentIds.add(real.id)
                    }
                } else if (!resp.isSuccess) {
                    // A rejected send removes the placeholder and shows the server message or
                    // "发送失败".
                    adapter.removeMessage(tempId)
                    toast(resp.message ?: "发送失败")
                }
            } catch (e: Exception) {
                // A network or parse exception also removes the placeholder.
                adapter.removeMessage(tempId)
                toast("失败: " + e.message)
            }
        }
    }

    // ==================== 红包 ====================

    private fun openRedPacket(msg: ChatMessage) {
        // Delegates to RedPacketUI, passing this activity's coroutine scope.
        RedPacketUI.openRedPacket(this, scope, msg)
    }

    // ==================== 消息操作 ====================

    private fun showMessageOptions(msg: ChatMessage) {
        // Actions are picked by label text, so the order of adding only sets the order shown.
        val items = mutableListOf<String>()
        // 撤回：自己发 / 群管理员 / BOSS、HQ_STAFF、STORE_OWNER
        val globalRole = (TokenStore.role ?: "").uppercase()
        val isManagerRole = setOf("BOSS", "HQ_STAFF", "STORE_OWNER").contains(globalRole)
        val canRecall = msg.senderId == TokenStore.userId || isAdmin() || isManagerRole
        // Recall is offered to the sender, group owners and admins, or the listed global roles,
        // and never for an already recalled message.
        if (canRecall && !msg.recalled) items.add("撤回")
        // Delete is offered only to the sender or a group owner or admin. Global roles alone do
        // not allow it.
        if (msg.senderId == TokenStore.userId || isAdmin()) items.add("删除")
        items.add("复制")
        // Report is offered only for other people's messages.
        if (msg.senderId != TokenStore.userId) items.add("举报")

        MaterialAlertDialogBuilder(this)
            .setItems(items.toTypedArray()) { _, which ->
                when (items[which]) {
                    "复制" -> {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                        // Null content is copied as an empty string.
                        cm.setPrimaryClip(android.content.ClipData.newPlainText("msg", msg.content ?: ""))
                        toast("已复制")
                    }
                    "撤回" -> confirmRecall(msg.id)
                    "删除" -> confirmDelete(msg.id)
                    "举报" -> ReportHelper.showReportDialog(
                        this,
                        ReportHelper.messageSubject(
                            "群聊#$groupId", msg.id, msg.senderId, msg.senderName, msg.content
                        )
                    )
                }
            }
            .show()
    }

    private fun confirmRecall(msgId: Long) {
        MaterialAlertDialogBuilder(this)
            .setTitle("撤回消息")
            .setMessage("确定撤回这条消息吗？")
            .setPositiveButton("撤回") { _, _ -> scope.launch { confirmRecallMessage(msgId) } }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun confirmDelete(msgId: Long) {
        MaterialAlertDialogBuilder(this)
            .setTitle("删除消息")
            .setMessage("确定删除这条消息吗？")
            .setPositiveButton("删除") { _, _ -> scope.launch { confirmDeleteMessage(msgId) } }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun loadPermissions() {
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { fetchGroupPermissions() }
                if (resp.isSuccess && resp.data != null) {
                    // Only a Boolean true shows an entry. A missing key or any other value hides
                    // it.
                    binding.wrapProduct.visibility = if (resp.data["canSendProductCard"] == true) View.VISIBLE else View.GONE
                    binding.wrapLive.visibility = if (resp.data["canSendLiveCard"] == true) View.VISIBLE else View.GONE
                    // 群聊不发红包：按钮固定隐藏
                    binding.wrapRedPacket.visibility = View.GONE
                }
            } catch (_: Exception) {}
        }
    }

    internal fun loadMessages() {
        launchApi {
            // Passes 0 as the cursor, where pollNew passes lastSeq.
            val resp = ApiClient.chat.listGroupMessages(groupId, 0)
            if (resp.isSuccess && resp.data != null) {
                val items = parseMsgs(resp.data)
                // Replaces all rows, including any placeholders still waiting for doSend.
                adapter.submitList(items)
                if (items.isNotEmpty()) {
                    binding.rvMessages.scrollToPosition(items.size - 1)
                    // Resets the cursor to the highest key loaded, using serverSeq and falling
                    // back to id when it is 0. An empty result leaves lastSeq unchanged.
                    lastSeq = items.maxOf { if (it.serverSeq > 0) it.serverSeq else it.id }
                }
            }
        }
    }

    internal fun pollNew() {
        launchApi {
            val resp = ApiClient.chat.listGroupMessages(groupId, lastSeq)
            if (resp.isSuccess && resp.data != null) {
                // Filters again on the client, so rows at or below the cursor are dropped.
                // Example: lastSeq 120 and a response of 119, 121, 122 appends 121 and 122 and
                // sets lastSeq to 122.
                val fresh = parseMsgs(resp.data).filter {
                    val sq = if (it.serverSeq > 0) it.serverSeq else it.id
                    sq > lastSeq
                }
                val newItems = fresh.filter { it.id !in sentIds }
                if (fresh.isNotEmpty()) {
                    if (newItems.isNotEmpty()) adapter.appendMessages(newItems)
                    lastSeq = fresh.maxOf { if (it.serverSeq > 0) it.serverSeq else it.id }
                    binding.rvMessages.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
        // Incremented as soon as the request is launched, whatever its outcome. The call check
        // therefore runs every fifth tick even when polls fail.
        pollCount++
        if (pollCount % 5 == 0) checkActiveCall()
    }

    private fun parseMsgs(raw: List<Any?>): List<ChatMessage> {
        return raw.mapNotNull { m ->
            try {
                // Entries that are not maps are skipped. Any cast failure drops only that entry,
                // not the whole list.
                val map = m as? Map<*, *> ?: return@mapNotNull null
                // Missing id or sender becomes 0 and a missing type becomes TEXT. senderName falls
                // back to fromUserName. recalled is true only for "RECALLED", and deleted only for
                // a Boolean true.
                ChatMessage(
                    id = (map["id"] as? Number)?.toLong() ?: 0,
                    senderId = (map["fromUserId"] as? Number)?.toLong() ?: 0,
                    senderName = map["senderName"] as? String ?: map["fromUserName"] as? String,
                    contentType = map["messageType"] as? String ?: "TEXT",
                    content = map["content"] as? String,
                    serverSeq = (map["serverSeq"] as? Number)?.toLong() ?: 0,
                    recallStatus = map["recallStatus"] as? String,
                    recalled = (map["recallStatus"] as? String) == "RECALLED",
                    deleted = map["deleted"] == true,
                    createdAt = map["createdAt"] as? String
                )
            } catch (_: Exception) { null }
        }
    }

    /**
     * Hands the shared adapter to BaseChatActivity.
     */
    override fun getChatMessageAdapter(): ChatMessageAdapter = adapter
}
