/*
 * Runs a private chat with the user named by the "target_user_id" / "target_name" extras. History
 * comes from the conversation given as "conversation_id", or from the conversation list entry
 * whose target is that user, or from the first send's reply. A five-second poll appends messages
 * past lastSeq, and each resume marks the conversation read. Sends are optimistic, as in
 * GroupChatActivity; the pieces in ChatActivity*.kt hold the API calls.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ChatMessage
import com.sydanix.v2.app.databinding.ActivityChatBinding
import com.sydanix.v2.app.ui.ThemeManager
import com.sydanix.v2.app.ui.adapter.ChatMessageAdapter
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.product.ProductDetailActivity
import com.sydanix.v2.app.util.ReportHelper
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 私聊页面
 */
class ChatActivity : BaseChatActivity() {

    private lateinit var binding: ActivityChatBinding
    private val adapter = ChatMessageAdapter()
    /**
     * Read from the intent; 0 when the extra is missing. The red packet request and the call
     * button also use it.
     */
    internal var targetUserId = 0L
    private var targetName: String? = null
    /** 0 until known from the intent, the conversation list or a send reply. */
    private var conversationId = 0L
    /**
     * Highest position seen so far. Each message counts by serverSeq when that is positive,
     * otherwise by its id, and polls ask only for messages after it.
     */
    private var lastSeq = 0L
    /** Ids of our own sent messages already shown, so a poll does not append them again. */
    private val sentIds = mutableSetOf<Long>()
    /**
     * Checked on every run of pollRunnable, so a run already queued when the screen pauses sees
     * false and does not schedule itself again.
     */
    private var polling = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs pollNew every 5000 ms. onResume starts the chain; onPause and onDestroy stop it.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            if (!polling) return
            pollNew()
            handler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate, so the chat theme is in place before the window and views
        // are created.
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindChatViews(binding.root)
        setupCommonChatInput()

        targetUserId = intent.getLongExtra("target_user_id", 0L)
        targetName = intent.getStringExtra("target_name")
        // 0 here means loadMessages has to look the conversation up.
        conversationId = intent.getLongExtra("conversation_id", 0L)
        val targetAvatar = intent.getStringExtra("target_avatar")
        binding.toolbar.title = targetName ?: "聊天"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.menu_chat)
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_chat_settings) {
                MemberProfileBottomSheet.showSimpleUserInfo(this, targetUserId, targetName, showPrivateChat = false)
                true
            } else false
        }

        val lm = LinearLayoutManager(this)
        // Keeps the newest messages against the bottom edge even when the list is shorter than the
        // screen.
        lm.stackFromEnd = true
        binding.rvMessages.layoutManager = lm
        binding.rvMessages.adapter = adapter
        adapter.showSenderName = false
        // Incoming rows that carry no name or avatar of their own show the chat partner's, taken
        // from the intent.
        adapter.incomingNameFallback = { targetName }
        adapter.incomingAvatarFallback = { targetAvatar }
        adapter.onVoiceClick = { url -> togglePlayVoice(url) }
        adapter.onLongClick = { msg -> showMessageOptions(msg) }
        adapter.onRedPacketClick = { msg -> RedPacketUI.openRedPacket(this, scope, msg) }
        adapter.onProductCardClick = { publicId ->
            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra("product_public_id", publicId))
        }
        adapter.onRoomCardClick = { roomId ->
            startActivity(Intent(this, LiveRoomActivity::class.java).putExtra("room_id", roomId))
        }
        adapter.onUserCardClick = { uid ->
            startActivity(Intent(this, ChatActivity::class.java).putExtra("target_user_id", uid))
        }
        // Only other senders' avatars respond to taps; our own do nothing.
        adapter.avatarClickFilter = { msg -> msg.senderId != TokenStore.userId }
        adapter.onAvatarClick = { msg ->
            MemberProfileBottomSheet.showSimpleUserInfo(this, msg.senderId, msg.senderName ?: targetName, showPrivateChat = false)
        }

        binding.btnSend.setOnClickListener { sendText() }
        binding.btnActionAlbum.setOnClickListener { openAlbum(); closePanel() }
        binding.btnActionPhoto.setOnClickListener { showCameraOptions(); closePanel() }
        binding.btnActionProduct.setOnClickListener { pickProductCard(); closePanel() }
        binding.btnActionLive.setOnClickListener { pickLiveCard(); closePanel() }
        binding.btnActionRedPacket.setOnClickListener { sendRedPacket(); closePanel() }
        binding.btnActionCall.setOnClickListener {
            closePanel()
            startActivity(Intent(this, VoiceCallActivity::class.java).apply {
                putExtra(VoiceCallActivity.EXTRA_TARGET_USER_ID, targetUserId)
                putExtra(VoiceCallActivity.EXTRA_CALL_TITLE, targetName ?: "语音通话")
                putExtra(VoiceCallActivity.EXTRA_IS_INITIATOR, true)
            })
        }

        loadMessages()
    }

    override fun onResume() {
        super.onResume()
        polling = true
        // The first poll waits a full five seconds because loadMessages already filled the list.
        // onPause removes the callback, so resuming again does not start a second chain.
        handler.postDelayed(pollRunnable, 5000)
        // Runs on every return to the screen. It has no effect until the conversation id is known.
        markRead()
    }

    override fun onPause() {
        super.onPause()
        polling = false
        handler.removeCallbacks(pollRunnable)
    }

    override fun onDestroy() {
        polling = false
        // Removed again here so no queued poll runs after the activity is gone.
        handler.removeCallbacks(pollRunnable)
        super.onDestroy()
    }

    private fun markRead() {
        // Without a conversation there is nothing to mark. Errors are swallowed, so a failed mark
        // changes nothing on screen.
        if (conversationId <= 0L) return
        scope.launch {
            try { withContext(Dispatchers.IO) { ApiClient.chat.markRead(conversationId) } } catch (_: Exception) {}
        }
    }

    /** Full reload: replaces every row and resets lastSeq. */
    internal fun loadMessages() {
        launchApi {
            // With no id from the intent, the conversation list is searched for this partner and
            // the first match wins; if there is none, the id stays 0 until a successful send
            // supplies it.
            if (conversationId <= 0L) {
                conversationId = ApiClient.chat.listConversations().data
                    ?.firstOrNull { it.targetId == targetUserId }?.id ?: 0L
                // onResume's markRead may already have run while the id was still 0, so reading is
                // marked again once the lookup finds the conversation.
                markRead()
            }
            if (conversationId <= 0L) return@launchApi
            // Sequence 0 asks for history from the start; a failed or null response leaves the
            // current rows.
            val resp = ApiClient.chat.listMessages(conversationId, 0)
            val items = resp.data
            if (resp.isSuccess && items != null) {
                adapter.submitList(items)
                if (items.isNotEmpty()) {
                    binding.rvMessages.scrollToPosition(items.size - 1)
                    // Example: rows with serverSeq 12 and 15 plus a row with serverSeq 0 and id 20
                    // give lastSeq 20.
                    lastSeq = items.maxOf { if (it.serverSeq > 0) it.serverSeq else it.id }
                }
            }
        }
    }

    /** Failures are silent, so a lost poll does not toast every five seconds. */
    private fun pollNew() {
        if (conversationId <= 0L) return
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { ApiClient.chat.listMessages(conversationId, lastSeq) }
                // Anything at or below lastSeq is dropped even when the server returns it, so
                // overlapping answers do not add the same row twice.
                val fresh = resp.data.orEmpty().filter { (if (it.serverSeq > 0) it.serverSeq else it.id) > lastSeq }
                // Our own sends are already on screen through updateMessage, so they are not
                // appended, yet they still move lastSeq forward below.
                val newItems = fresh.filter { it.id !in sentIds }
                if (resp.isSuccess && fresh.isNotEmpty()) {
                    if (newItems.isNotEmpty()) adapter.appendMessages(newItems)
                    lastSeq = fresh.maxOf { if (it.serverSeq > 0) it.serverSeq else it.id }
                    // Scrolls and marks read whenever the position moved, even if every fresh
                    // message was one of our own.
                    binding.rvMessages.scrollToPosition(adapter.itemCount - 1)
                    markRead()
                }
            } catch (_: Exception) {}
        }
    }

    private fun sendText() {
        val content = binding.etMessage.text.toString().trim()
        if (content.isEmpty()) return
        // Over 5000 characters the text stays in the box so it can be split; the check runs after
        // trimming.
        if (content.length > 5000) return toast("消息过长，请分多条发送（最多5000字）")
        // Cleared before the request starts, so the user can type the next message while this one
        // sends.
        binding.etMessage.text.clear()
        doSend("TEXT", content)
    }

    /**
     * 乐观发送：先插入负 id 占位，成功替换为服务端消息，失败删除。
     */
    override fun doSend(type: String, content: String, mentions: List<Long>?) {
        // The negated clock time gives an id below zero, so the placeholder cannot match a real
        // server id.
        val tempId = -System.currentTimeMillis()
        adapter.appendMessages(listOf(ChatMessage(
            id = tempId, senderId = TokenStore.userId, senderName = TokenStore.nickname ?: "我",
            contentType = type, content = content, createdAt = java.time.LocalDateTime.now().toString()
        )))
        binding.rvMessages.scrollToPosition(adapter.itemCount - 1)
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { sendChatMessage(type, content) }
                val real = resp.data
                if (resp.isSuccess && real != null) {
                    // Swaps the placeholder row for the server's copy, matched by tempId.
                    adapter.updateMessage(tempId, real)
                    // The first successful send in a new chat supplies the conversation id, and
                    // from then on polling and markRead start working.
                    if (conversationId <= 0L) conversationId = real.conversationId
                    // Recorded so the same message coming back in a poll is not shown twice.
                    sentIds.add(real.id)
                } else {
                    adapter.removeMessage(tempId)
                    toast(resp.message ?: "发送失败")
                }
            } catch (e: Exception) {
                // A thrown error removes the placeholder like a failed response, but toasts the
                // exception's message.
                adapter.removeMessage(tempId)
                toast("失败: " + e.message)
            }
        }
    }

    private fun pickProductCard() {
        // Products are listed per plan, so without a bound plan nothing is offered.
        val planId = TokenStore.planId ?: return toast("未绑定运营期")
        launchApi {
            // A product with no status counts as on sale.
            val onlyOn = listProductsForPlan(planId).data?.content.orEmpty().filter { (it.status ?: "ON") == "ON" }
            if (onlyOn.isEmpty()) return@launchApi toast("当期暂无在售商品")
            val names = onlyOn.map { p ->
                val cash = p.exchangeCashCents
                val cv = p.exchangeVoucherCount
                // A product with exchange enabled and a positive voucher count is listed as cash
                // plus vouchers; the rest are listed by price, or by a placeholder when the price
                // is missing.
                if (p.exchangeEnabled && cash != null && cv != null && cv > 0) {
                    val price = cash / 100.0
                    // Whole amounts drop the decimals: 1500 cents shows 15, and 1550 cents shows
                    // 15.50.
                    val fmt = if (price == kotlin.math.floor(price)) "${price.toLong()}" else "%.2f".format(price)
                    "${p.name ?: "商品"} ${fmt}元+${cv}张通用券"
                } else "${p.name ?: "商品"} ¥${p.price ?: "?"}"
            }.toTypedArray()
            showListDialog("选择商品发送", names) { idx ->
                val p = onlyOn[idx]
                val link = ChatLinkCodec.ProductLink(
                    publicId = p.publicId, name = p.name,
                    priceCents = (p.price ?: BigDecimal.ZERO).multiply(BigDecimal(100)).toLong(),
                    coverUrl = p.coverImage, exchangeEnabled = p.exchangeEnabled,
                    exchangeCashCents = p.exchangeCashCents, exchangeVoucherCount = p.exchangeVoucherCount
                )
                // Goes through doSend, so the card gets the same optimistic placeholder as text.
                doSend("PRODUCT_CARD", ChatLinkCodec.encodeProduct(link))
            }
        }
    }

    private fun pickLiveCard() {
        val planId = TokenStore.planId ?: return toast("未绑定运营期")
        launchApi {
            val onlyOpen = listLiveRoomsForPlan(planId).data?.content.orEmpty()
                .filter { it.status == "LIVING" || it.status == "PAUSED" }
            if (onlyOpen.isEmpty()) return@launchApi toast("当期暂无进行中的直播")
            val names = onlyOpen.map { "${it.title ?: "直播间"} (${if (it.status == "LIVING") "直播中" else "暂停中"})" }
            showListDialog("选择直播间发送", names.toTypedArray()) { idx ->
                val r = onlyOpen[idx]
                // The card content is key=value pairs joined by &, with an empty cover value when
                // the room has none.
                doSend("LIVE_CARD", "roomId=${r.id}&title=${r.title}&status=${r.status}&coverUrl=${r.coverUrl ?: ""}")
            }
        }
    }

    /** 私发红包：一个红包，金额以分发送；服务端回写一条 RED_PACKET 消息。 */
    private fun sendRedPacket() {
        val et = EditText(this).apply {
            hint = "金额（元）"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setPadding(48, 32, 48, 16)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("发红包")
            .setView(et)
            .setPositiveButton("塞钱进红包") { _, _ ->
                val amt = et.text.toString().trim().toDoubleOrNull()
                // Empty, non-numeric, zero or negative input only toasts; the dialog still closes,
                // so the amount has to be typed again.
                if (amt == null || amt <= 0) return@setPositiveButton toast("请输入有效金额")
                launchApi {
                    // The private packet is sent as one share, and the amount is rounded to whole
                    // cents: 12.5 yuan becomes 1250.
                    val resp = ApiClient.chat.createPrivateRedPacket(mapOf(
                        "toUserId" to targetUserId, "totalCents" to Math.round(amt * 100),
                        "totalCount" to 1, "greeting" to "恭喜发财"
                    ))
                    // No placeholder is added here; on success the whole history is reloaded to
                    // pick up the red packet message the server writes.
                    if (resp.isSuccess) loadMessages() else toast(resp.message ?: "发送失败")
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showMessageOptions(msg: ChatMessage) {
        val mine = msg.senderId == TokenStore.userId
        val items = mutableListOf("复制")
        // Recall and delete need a positive id, so a placeholder that is still sending cannot be
        // acted on. Recall also skips messages that are already recalled.
        if (mine && msg.id > 0 && !msg.isRecalled) items.add("撤回")
        if (mine && msg.id > 0) items.add("删除")
        // Only other people's messages can be reported.
        if (!mine) items.add("举报")
        // The list matches on label text, so each action fires only when its entry was added
        // above.
        MaterialAlertDialogBuilder(this)
            .setItems(items.toTypedArray()) { _, which ->
                when (items[which]) {
                    "复制" -> {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                        cm.setPrimaryClip(android.content.ClipData.newPlainText("msg", msg.content ?: ""))
                        toast("已复制")
                    }
                    "撤回" -> confirm("撤回消息", "确定撤回这条消息吗？", "撤回") { recallMessageAndReload(msg.id) }
                    "删除" -> confirm("删除消息", "确定删除这条消息吗？", "删除") { deleteMessageAndReload(msg.id) }
                    "举报" -> ReportHelper.showReportDialog(this,
                        ReportHelper.messageSubject("私聊", msg.id, msg.senderId, msg.senderName ?: targetName, msg.content))
                }
            }
            .show()
    }

    /**
     * block runs through launchApi only after the positive button; cancelling does nothing.
     */
    private fun confirm(title: String, message: String, action: String, block: suspend () -> Unit) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(action) { _, _ -> launchApi(block) }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Hands the base class the same adapter this activity fills and updates.
     */
    override fun getChatMessageAdapter(): ChatMessageAdapter = adapter
}
