/*
 * Renders a chat thread in a RecyclerView. Each message goes to an outgoing or incoming holder
 * depending on whether its senderId equals TokenStore.userId. Every bind first hides all content
 * views, because holders are recycled, and then shows only the view that matches contentType.
 * Deleted or recalled messages stop early and show a placeholder instead. The host wires behaviour
 * through nullable callback properties and changes the list only through the mutation methods,
 * each of which issues the matching notify call. Setting playingVoiceUrl starts or stops a
 * main-thread ticker that rebinds every row so the playing voice bar animates.
 */
package com.sydanix.v2.app.ui.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.load
import coil.request.ImageRequest
import coil.decode.VideoFrameDecoder
import com.google.android.material.card.MaterialCardView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ChatMessage
import com.sydanix.v2.app.databinding.ItemMessageInBinding
import com.sydanix.v2.app.databinding.ItemMessageOutBinding
import com.sydanix.v2.app.ui.chat.ChatLinkCodec
import com.sydanix.v2.app.ui.chat.MediaPreviewActivity
import java.net.URLDecoder

class ChatMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 入站消息用的头像/昵称回退 */
    var incomingAvatarFallback: ((Long) -> String?)? = null
    /**
     * Consulted only when msg.senderName is null; a blank senderName is used as is and is not
     * replaced.
     */
    var incomingNameFallback: ((Long) -> String?)? = null

    /** 头像点击回调 */
    var onAvatarClick: ((ChatMessage) -> Unit)? = null
    /** 发送者昵称点击回调 */
    var onSenderNameClick: ((ChatMessage) -> Unit)? = null
    /** 返回 false 时不绑定头像点击 */
    var avatarClickFilter: ((ChatMessage) -> Boolean)? = null
    /** 长按消息回调 */
    var onLongClick: ((ChatMessage) -> Unit)? = null
    /** 语音条点击回调，参数为原始 content */
    var onVoiceClick: ((String) -> Unit)? = null
    /**
     * 当前正在播放的语音 URL，用于显示动画。
     * 非空时启动动画；为空时停止动画。
     */
    var playingVoiceUrl: String? = null
        set(value) {
            // This guard keeps a repeated assignment of the same URL from restarting the ticker
            // and forcing another full rebind.
            if (field == value) return
            field = value
            // A blank string counts as stopped, the same as null.
            if (!value.isNullOrBlank()) startVoiceAnimation() else stopVoiceAnimation()
            // Rebinding every row is needed so that a bar that was previously playing returns to
            // the static frame.
            notifyDataSetChanged()
        }

    companion object {
        /**
         * Values returned by getItemViewType and read back in onCreateViewHolder to pick the
         * holder class.
         */
        private const val TYPE_IN = 0
        private const val TYPE_OUT = 1

        // 语音动画帧（三档）
        private val VOICE_FRAMES = arrayOf("|", "||", "|||")
    }

    /**
     * One frame index shared by all voice rows; only the row whose key matches playingVoiceUrl
     * reads it.
     */
    private var voiceAnimFrame = 0
    private var voiceAnimRunnable: Runnable? = null
    /**
     * Bound to the main looper so each tick can call notifyDataSetChanged on the UI thread.
     */
    private val voiceHandler = Handler(Looper.getMainLooper())

    /**
     * Backing list owned by the adapter; change it only through the methods below so positions and
     * notify calls stay consistent.
     */
    private val items = mutableListOf<ChatMessage>()

    /** 是否显示发送者名 */
    var showSenderName: Boolean = true

    /** 追加消息 */
    fun appendMessages(list: List<ChatMessage>) {
        // The old size is captured before addAll so the inserted range starts right after the
        // existing rows, e.g. 5 items plus 3 gives notifyItemRangeInserted(5, 3).
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun refreshBindings() {
        notifyDataSetChanged()
    }

    /**
     * Finds the first row whose id equals tempId and replaces it in place, keeping its position;
     * nothing happens if no row matches.
     */
    fun updateMessage(tempId: Long, updated: ChatMessage) {
        val idx = items.indexOfFirst { it.id == tempId }
        if (idx >= 0) {
            items[idx] = updated
            notifyItemChanged(idx)
        }
    }

    /**
     * Uses the same id lookup as updateMessage; removing an unknown id is a no-op.
     */
    fun removeMessage(tempId: Long) {
        val idx = items.indexOfFirst { it.id == tempId }
        if (idx >= 0) {
            items.removeAt(idx)
            notifyItemRemoved(idx)
        }
    }

    /**
     * The elements are copied into items, so later changes to the caller's list do not reach the
     * adapter.
     */
    fun submitList(list: List<ChatMessage>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Any message sent by the logged-in user counts as outgoing, whatever its content type.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].senderId == TokenStore.userId) TYPE_OUT else TYPE_IN

    override fun getItemCount() = items.size

    /**
     * Each view type gets its own binding class; the two layouts are not interchangeable.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_OUT) {
            OutVH(ItemMessageOutBinding.inflate(inflater, parent, false))
        } else {
            InVH(ItemMessageInBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = items[position]
        // A time header appears on the first row and wherever the first 16 characters differ from
        // the previous row. For a yyyy-MM-ddTHH:mm:ss timestamp that is through the minute, so two
        // messages in the same minute share one header. Two consecutive null timestamps compare
        // equal and get no header.
        val showTime = position == 0 ||
            (msg.createdAt?.take(16) != items[position - 1].createdAt?.take(16))
        when (holder) {
            is OutVH -> holder.bind(msg, showTime)
            is InVH -> holder.bind(msg, showTime)
        }
    }

    inner class OutVH(private val binding: ItemMessageOutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds one outgoing row in a fixed order: time, own avatar, send status, content reset,
         * long-press, then the content type.
         */
        fun bind(msg: ChatMessage, showTime: Boolean) {
            if (showTime && !msg.createdAt.isNullOrBlank()) {
                binding.tvTime.isVisible = true
                binding.tvTime.text = fmtTime(msg.createdAt)
            } else {
                binding.tvTime.isVisible = false
            }
            // 头像
            val avatarUrl = ServerConfig.resolveMediaUrl(TokenStore.avatar)
            if (!avatarUrl.isNullOrBlank()) {
                // The letter text is cleared so it does not show over a loaded image.
                binding.tvAvatar.text = ""
                binding.ivAvatar.load(avatarUrl) { crossfade(true) }
            } else {
                // The recycled image is cleared, otherwise the previous row's avatar would stay
                // under the fallback letter.
                binding.ivAvatar.setImageDrawable(null)
                binding.tvAvatar.text = (TokenStore.nickname ?: "我").take(1)
            }

            // The status is set before the deleted check, and the deleted branch hides it again.
            bindSendStatus(binding.tvStatus, msg)

            // Every content view is hidden first; exactly one is made visible again by the when
            // below.
            hideAllContent(binding.tvContent, binding.layoutVoice, binding.cardImage, binding.cardVideo,
                binding.root.findViewById(R.id.cardProduct),
                binding.root.findViewById(R.id.cardRoom),
                binding.root.findViewById(R.id.cardRedPacket),
                binding.root.findViewById(R.id.cardUser))

            // One listener is shared by the root, tvContent and whichever card is shown; it
            // returns true so the long press is consumed.
            val lp = View.OnLongClickListener { onLongClick?.invoke(msg); true }
            binding.root.setOnLongClickListener(lp)
            // Recalled and deleted messages show only the placeholder; no card or click listener
            // is bound for them.
            if (isDeletedOrRecalled(msg)) {
                showDeletedContent(binding.tvContent)
                binding.tvContent.setOnLongClickListener(lp)
                binding.tvStatus.isVisible = false
                return
            }

            val ctx = binding.root.context
            val density = ctx.resources.displayMetrics.density
            // A null contentType is treated as TEXT and matching ignores case; unknown types fall
            // to the text branch and show the raw content.
            when ((msg.contentType ?: "TEXT").uppercase()) {
                "USER_CARD" -> bindUserCard(msg, binding.root.findViewById(R.id.cardUser), lp)
                "VOICE_CALL" -> { binding.tvContent.isVisible = true; binding.tvContent.text = "\uD83D\uDCDE 语音通话"; binding.tvContent.setTextColor(ctx.getColor(R.color.wechat_text_sent)) }
                "PRODUCT_CARD" -> bindProductCard(msg, binding.root.findViewById(R.id.cardProduct), lp)
                "PRODUCT_LINK" -> bindProductCard(msg, binding.root.findViewById(R.id.cardProduct), lp)
                "ROOM_LINK" -> bindRoomCard(msg, binding.root.findViewById(R.id.cardRoom), lp)
                "LIVE_CARD" -> bindRoomCard(msg, binding.root.findViewById(R.id.cardRoom), lp)
                "RED_PACKET" -> bindRedPacketCard(msg, binding.root.findViewById(R.id.cardRedPacket), lp)
                "IMAGE" -> bindImage(msg, binding.cardImage, binding.ivImage, ctx, lp)
                "VIDEO" -> bindVideo(msg, binding.cardVideo, binding.ivVideoThumb, ctx, lp)
                "VOICE" -> bindVoice(msg, binding.layoutVoice, binding.tvVoiceDuration, binding.tvVoiceWave, density, lp)
                else -> {
                    binding.tvContent.isVisible = true
                    binding.tvContent.text = msg.content ?: ""
                    binding.tvContent.setTextColor(ctx.getColor(R.color.wechat_text_sent))
                }
            }
            // Attached after the when so plain text rows also respond to a long press.
            binding.tvContent.setOnLongClickListener(lp)
        }
    }

    inner class InVH(private val binding: ItemMessageInBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Mirrors OutVH.bind, but the sender's name and avatar come from the message or the
         * fallbacks, and there is no send status.
         */
        fun bind(msg: ChatMessage, showTime: Boolean) {
            if (showTime && !msg.createdAt.isNullOrBlank()) {
                binding.tvTime.isVisible = true
                binding.tvTime.text = fmtTime(msg.createdAt)
            } else {
                binding.tvTime.isVisible = false
            }

            // The chain ends at "?", so tvSender is hidden only when showSenderName is false or
            // the message carries a blank name.
            val senderName = msg.senderName ?: incomingNameFallback?.invoke(msg.senderId) ?: "?"
            binding.tvSender.text = senderName
            binding.tvSender.isVisible = showSenderName && senderName.isNotBlank()

            // The message's own avatar takes priority; the fallback is asked only when it is null.
            val avatarKey = msg.senderAvatar ?: incomingAvatarFallback?.invoke(msg.senderId)
            val avatarUrl = ServerConfig.resolveMediaUrl(avatarKey)
            if (!avatarUrl.isNullOrBlank()) {
                binding.tvAvatar.text = ""
                binding.ivAvatar.load(avatarUrl) { crossfade(true) }
            } else {
                binding.ivAvatar.setImageDrawable(null)
                binding.tvAvatar.text = senderName.take(1)
            }
            // 头像和昵称点击
            val canClickAvatar = avatarClickFilter?.invoke(msg) ?: true
            val wrapAvatar = binding.root.findViewById<View>(R.id.wrapAvatar)
            // When avatarClickFilter is unset it defaults to true; a listener is set only when the
            // filter allows it and a callback exists.
            if (canClickAvatar && onAvatarClick != null) {
                wrapAvatar?.setOnClickListener { onAvatarClick?.invoke(msg) }
            } else {
                // isClickable is cleared afterwards because setOnClickListener marks a view
                // clickable even when it is passed null.
                wrapAvatar?.setOnClickListener(null)
                wrapAvatar?.isClickable = false
            }
            if (canClickAvatar && onSenderNameClick != null) {
                binding.tvSender.setOnClickListener { onSenderNameClick?.invoke(msg) }
            } else {
                binding.tvSender.setOnClickListener(null)
                binding.tvSender.isClickable = false
            }

            hideAllContent(binding.tvContent, binding.layoutVoice, binding.cardImage, binding.cardVideo,
                binding.root.findViewById(R.id.cardProduct),
                binding.root.findViewById(R.id.cardRoom),
                binding.root.findViewById(R.id.cardRedPacket),
                binding.root.findViewById(R.id.cardUser))

            val lp = View.OnLongClickListener { onLongClick?.invoke(msg); true }
            binding.root.setOnLongClickListener(lp)
            // Incoming rows have no status view, so only the placeholder is shown.
            if (isDeletedOrRecalled(msg)) {
                showDeletedContent(binding.tvContent)
                binding.tvContent.setOnLongClickListener(lp)
                return
            }

            val ctx = binding.root.context
            val density = ctx.resources.displayMetrics.density
            when ((msg.contentType ?: "TEXT").uppercase()) {
                "USER_CARD" -> bindUserCard(msg, binding.root.findViewById(R.id.cardUser), lp)
                "VOICE_CALL" -> { binding.tvContent.isVisible = true; binding.tvContent.text = "\uD83D\uDCDE 语音通话"; binding.tvContent.setTextColor(ctx.getColor(R.color.wechat_text_received)) }
                "PRODUCT_CARD" -> bindProductCard(msg, binding.root.findViewById(R.id.cardProduct), lp)
                "PRODUCT_LINK" -> bindProductCard(msg, binding.root.findViewById(R.id.cardProduct), lp)
                "ROOM_LINK" -> bindRoomCard(msg, binding.root.findViewById(R.id.cardRoom), lp)
                "LIVE_CARD" -> bindRoomCard(msg, binding.root.findViewById(R.id.cardRoom), lp)
                "RED_PACKET" -> bindRedPacketCard(msg, binding.root.findViewById(R.id.cardRedPacket), lp)
                "IMAGE" -> bindImage(msg, binding.cardImage, binding.ivImage, ctx, lp)
                "VIDEO" -> bindVideo(msg, binding.cardVideo, binding.ivVideoThumb, ctx, lp)
                "VOICE" -> bindVoice(msg, binding.layoutVoice, binding.tvVoiceDuration, binding.tvVoiceWave, density, lp)
                else -> {
                    binding.tvContent.isVisible = true
                    binding.tvContent.text = msg.content ?: ""
                    binding.tvContent.setTextColor(ctx.getColor(R.color.wechat_text_received))
                }
            }
            binding.tvContent.setOnLongClickListener(lp)
        }
    }

    // ===== 动画 + 工具方法 =====

    private fun startVoiceAnimation() {
        // Any running ticker is cancelled first so that only one runnable ever reposts itself, and
        // the frame restarts at 0.
        stopVoiceAnimation()
        voiceAnimFrame = 0
        // Each tick advances the frame modulo 3, rebinds all rows and reposts itself 300 ms later.
        // The first tick runs right away, so the frames shown are index 1, 2, 0, 1, and so on.
        voiceAnimRunnable = object : Runnable {
            override fun run() {
                voiceAnimFrame = (voiceAnimFrame + 1) % VOICE_FRAMES.size
                notifyDataSetChanged()
                voiceHandler.postDelayed(this, 300)
            }
        }
        voiceHandler.post(voiceAnimRunnable!!)
    }

    private fun stopVoiceAnimation() {
        // Removes the pending tick, which ends the repost chain.
        voiceAnimRunnable?.let { voiceHandler.removeCallbacks(it) }
        voiceAnimRunnable = null
        voiceAnimFrame = 0
    }

    /**
     * Relative media paths are resolved the same way for images, videos and cards.
     */
    private fun fullUrl(url: String?) = ServerConfig.resolveMediaUrl(url)

    /** 从原始 content（可能带 ?d=秒 后缀）生成与 [playingVoiceUrl] 对比用的 full url */
    private fun voicePlayKey(raw: String): String {
        // Resolved exactly as BaseChatActivity.resolveVoiceUrl does, so "/uploads/a.aac?d=5"
        // matches the playingVoiceUrl it sets.
        return ServerConfig.resolveMediaUrl(raw) ?: ""
    }

    private fun fmtTime(ts: String?): String {
        if (ts.isNullOrBlank()) return ""
        // substring(5, 16) drops the year and the seconds, so yyyy-MM-ddTHH:mm:ss becomes "MM-dd
        // HH:mm". Strings shorter than 16 characters are returned unchanged.
        return if (ts.length >= 16) ts.substring(5, 16).replace("T", " ") else ts
    }

    /** 语音条宽度（dp）：按秒数（1~16）线性增加，79~184dp */
    private fun voiceWidthDp(seconds: Int): Int =
        (72 + minOf(16, maxOf(1, seconds)) * 7)

    // ===== 撤回/删除 + 发送状态 =====

    private fun isDeletedOrRecalled(msg: ChatMessage): Boolean =
        msg.isRecalled || msg.deleted

    private fun showDeletedContent(tv: TextView) {
        tv.isVisible = true
        tv.text = "[已撤回]"
        // Opaque grey, so the placeholder looks different from normal text.
        tv.setTextColor(0xFF888888.toInt())
    }

    private fun bindSendStatus(tvStatus: TextView?, msg: ChatMessage) {
        tvStatus ?: return
        // An id of zero or less marks a local temporary message that is still sending; a positive
        // id is shown with a check mark.
        if (msg.id <= 0) {
            tvStatus.isVisible = true
            tvStatus.text = "发送中..."
        } else {
            tvStatus.isVisible = true
            tvStatus.text = "✓"
        }
    }

    // ===== 绑定方法 =====

    private fun hideAllContent(
        tvContent: TextView,
        layoutVoice: LinearLayout?,
        cardImage: MaterialCardView?,
        cardVideo: MaterialCardView?,
        cardProduct: View?,
        cardRoom: View?,
        cardRedPacket: View?,
        cardUser: View? = null
    ) {
        // Nullable views are skipped, so a layout without one of these views still binds.
        tvContent.isVisible = false
        layoutVoice?.isVisible = false
        cardImage?.isVisible = false
        cardVideo?.isVisible = false
        cardProduct?.isVisible = false
        cardRoom?.isVisible = false
        cardRedPacket?.isVisible = false
        cardUser?.isVisible = false
    }

    private fun bindVoice(msg: ChatMessage, layout: LinearLayout?, tvDur: TextView?, tvWave: TextView?, density: Float, longClick: View.OnLongClickListener? = null) {
        // Reads the duration from the "?d=" suffix, sizes the bar, picks the wave frame and wires
        // up the clicks.
        layout ?: return
        val voiceRaw = msg.content.orEmpty()
        // "a?d=12" gives 12. With no suffix the "0" default parses to 0, which is shown as 0'' but
        // clamped to 1 s for the width. A value that does not parse, such as "5&x=1", falls back
        // to 1.
        val secs = voiceRaw.substringAfter("?d=", "0").toIntOrNull() ?: 1
        // Width in pixels is the width in dp times density, e.g. 5 s gives 72 + 35 = 107 dp, which
        // at density 3 is 321 px.
        layout.layoutParams = layout.layoutParams.apply { width = (voiceWidthDp(secs) * density).toInt() }
        layout.isVisible = true
        tvDur?.text = "${secs}''"
        // Only the row whose normalized key equals playingVoiceUrl animates.
        val isThisPlaying = playingVoiceUrl != null && voicePlayKey(voiceRaw) == playingVoiceUrl
        // Rows that are not playing show the static "|||" frame.
        tvWave?.text = if (isThisPlaying) VOICE_FRAMES[voiceAnimFrame] else VOICE_FRAMES[2]
        // The callback receives the raw content, suffix included, not the normalized key.
        layout.setOnClickListener { onVoiceClick?.invoke(voiceRaw) }
        if (longClick != null) layout.setOnLongClickListener(longClick)
    }

    private fun bindImage(msg: ChatMessage, card: MaterialCardView?, iv: ImageView?, ctx: Context, longClick: View.OnLongClickListener? = null) {
        card ?: return
        iv ?: return
        card.isVisible = true
        val imgUrl = fullUrl(msg.content)
        // The decode size is capped at 480×480 for the thumbnail.
        if (!imgUrl.isNullOrBlank()) { iv.load(imgUrl) { crossfade(true); size(480, 480) } }
        card.setOnClickListener {
            // The preview is given the raw content, not the resolved URL.
            MediaPreviewActivity.open(ctx, "IMAGE", msg.content ?: "")
        }
        if (longClick != null) card.setOnLongClickListener(longClick)
    }

    private fun bindVideo(msg: ChatMessage, card: MaterialCardView?, iv: ImageView?, ctx: Context, longClick: View.OnLongClickListener? = null) {
        card ?: return
        iv ?: return
        card.isVisible = true
        val vidUrl = fullUrl(msg.content)
        if (!vidUrl.isNullOrBlank()) {
            // VideoFrameDecoder makes Coil decode a frame of the video as the thumbnail; the
            // request is loaded asynchronously into iv.
            val imageLoader = Coil.imageLoader(iv.context)
            val request = ImageRequest.Builder(iv.context)
                .data(vidUrl)
                .target(iv)
                .crossfade(true)
                .size(480, 480)
                .decoderFactory { result, options, _ ->
                    VideoFrameDecoder(result.source, options)
                }
                .build()
            imageLoader.enqueue(request)
        }
        card.setOnClickListener {
            MediaPreviewActivity.open(ctx, "VIDEO", msg.content ?: "")
        }
        if (longClick != null) card.setOnLongClickListener(longClick)
    }

    /**
     * Receives the product's publicId parsed from the card content.
     */
    var onProductCardClick: ((String) -> Unit)? = null
    /**
     * Receives the roomId parsed from the room card.
     */
    var onRoomCardClick: ((Long) -> Unit)? = null

    /**
     * Receives the userId parsed from the user card.
     */
    var onUserCardClick: ((Long) -> Unit)? = null
    /** 红包点击回调 */
    var onRedPacketClick: ((ChatMessage) -> Unit)? = null

    private fun bindProductCard(msg: ChatMessage, card: View?, longClick: View.OnLongClickListener? = null) {
        card ?: return
        card.isVisible = true
        val meta = ChatLinkCodec.parseProduct(msg.content)
        card.findViewById<TextView>(R.id.product_card_name)?.text = meta?.name ?: "商品"
        val vouchers = meta?.exchangeVoucherCount
        // Exchange pricing is used only when exchange is enabled and the voucher count is
        // positive; otherwise the plain price is shown.
        val priceDisplay = if (meta != null && meta.exchangeEnabled && vouchers != null && vouchers > 0) {
            // Cents are converted to yuan, and whole amounts drop the decimals: 500 cents gives
            // "5元" and 550 gives "5.50元".
            val cashYuan = (meta.exchangeCashCents ?: 0L) / 100.0
            val cashText = if (cashYuan == cashYuan.toLong().toDouble()) cashYuan.toLong().toString() else "%.2f".format(cashYuan)
            "${cashText}元 + ${meta.exchangeVoucherCount}张通用券"
        } else {
            // A missing price or a failed parse shows as ¥0.00.
            val priceYuan = (meta?.priceCents ?: 0L) / 100.0
            "¥" + "%.2f".format(priceYuan)
        }
        card.findViewById<TextView>(R.id.product_card_price)?.text = priceDisplay
        val cover = fullUrl(meta?.coverUrl)
        card.findViewById<ImageView>(R.id.product_card_cover)?.let { iv ->
            if (!cover.isNullOrBlank()) iv.load(cover) { crossfade(true) } else { iv.dispose(); iv.setImageDrawable(null) }
        }
        card.setOnClickListener {
            // A tap does nothing when parsing failed or there is no publicId.
            meta?.publicId?.let { onProductCardClick?.invoke(it) }
        }
        if (longClick != null) card.setOnLongClickListener(longClick)
    }

    private fun bindRoomCard(msg: ChatMessage, card: View?, longClick: View.OnLongClickListener? = null) {
        card ?: return
        card.isVisible = true
        // A failed parse still shows the card with a default title and no cover.
        val meta = ChatLinkCodec.parseRoom(msg.content)
        card.findViewById<TextView>(R.id.room_card_title)?.text = meta?.title ?: "直播间"
        val cover = fullUrl(meta?.coverUrl)
        card.findViewById<ImageView>(R.id.room_card_cover)?.let { iv ->
            if (!cover.isNullOrBlank()) iv.load(cover) { crossfade(true) } else { iv.dispose(); iv.setImageDrawable(null) }
        }
        card.setOnClickListener {
            // The room id is read at tap time from the parsed metadata; nothing is sent when
            // parsing failed.
            meta?.let { onRoomCardClick?.invoke(it.roomId) }
        }
        if (longClick != null) card.setOnLongClickListener(longClick)
    }

    private fun bindUserCard(msg: ChatMessage, card: View?, longClick: View.OnLongClickListener? = null) {
        card ?: return
        card.isVisible = true
        val meta = ChatLinkCodec.parseUserCard(msg.content)
        // The name is the nickname when it is not blank, otherwise the mobile number, otherwise
        // "用户".
        val name = meta?.nickname?.takeIf { it.isNotBlank() } ?: meta?.mobile ?: "用户"
        card.findViewById<TextView>(R.id.user_card_name)?.text = name
        // The card's avatar is the first character of the chosen name.
        card.findViewById<TextView>(R.id.user_card_avatar)?.text = name.take(1)
        val mobile = meta?.mobile
        card.findViewById<TextView>(R.id.user_card_mobile)?.apply {
            if (!mobile.isNullOrBlank()) { text = mobile; isVisible = true } else { isVisible = false }
        }
        val reason = meta?.reason
        card.findViewById<TextView>(R.id.user_card_reason)?.apply {
            if (!reason.isNullOrBlank()) { text = reason; isVisible = true } else { isVisible = false }
        }
        card.setOnClickListener {
            meta?.let { onUserCardClick?.invoke(it.userId) }
        }
        if (longClick != null) card.setOnLongClickListener(longClick)
    }

    private fun bindRedPacketCard(msg: ChatMessage, card: View?, longClick: View.OnLongClickListener? = null) {
        card ?: return
        card.isVisible = true
        // 从 content 里解析 greeting（格式：rpId=xxx&greeting=xxx）
        val params = msg.content?.split("&")?.mapNotNull {
            val idx = it.indexOf('=')
            if (idx > 0) it.substring(0, idx) to it.substring(idx + 1) else null
        }?.toMap() ?: emptyMap()
        val greeting = params["greeting"] ?: "恭喜发财，大吉大利"
        // The greeting is URL-decoded as UTF-8; if decoding throws, the raw text is shown.
        card.findViewById<TextView>(R.id.red_packet_card_title)?.text = try { URLDecoder.decode(greeting, "UTF-8") } catch (_: Exception) { greeting }
        val hint = card.findViewById<TextView>(R.id.red_packet_card_hint)
        val rpId = params["rpId"]
        // Whether rpId is present decides between the openable look and the dimmed expired look;
        // the tap callback fires in both cases with the whole message.
        if (!rpId.isNullOrBlank()) {
            hint?.text = "点击拆开"
            hint?.setTextColor(0x80FFFFFF.toInt())
            card.alpha = 1f
        } else {
            hint?.text = "红包已过期"
            hint?.setTextColor(0x55FFFFFF.toInt())
            card.alpha = 0.65f
        }
        card.setOnClickListener {
            onRedPacketClick?.invoke(msg)
        }
        if (longClick != null) card.setOnLongClickListener(longClick)
    }
}
