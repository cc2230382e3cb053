/*
 * Live room for the "room_id" extra. loadRoom shows the room; a LIVING room is joined, its stream
 * plays in the PlayerView and, while the screen is visible, barrage, events, viewer count and the
 * lucky bag are polled. Events open the coupon and lucky-bag overlays, the explained product card,
 * the hot banner and order popups. Any other room shows why there is no stream and lists the
 * plan's other active rooms. Extension files in this package read the non-private members.
 */
package com.sydanix.v2.app.ui.live

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.api.BatchRemindRequest
import com.sydanix.v2.app.data.model.BarrageSendRequest
import com.sydanix.v2.app.data.model.LiveComment
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.data.model.LiveRoomEvent
import com.sydanix.v2.app.data.model.RoomProductInfo
import com.sydanix.v2.app.databinding.ActivityLiveRoomBinding
import com.sydanix.v2.app.databinding.BottomSheetProductsBinding
import com.sydanix.v2.app.databinding.ItemBarrageBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.LiveRoomAdapter
import com.sydanix.v2.app.util.ReportHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * loadRoom fetches the room and chooses between enterLive and showNotLive. enterLive sets isLive,
 * starts the player, joins the room and starts pollJob; onStart restarts polling while isLive
 * holds, and onStop cancels it. Each poll pass reads barrage and events, and every fifth pass also
 * reads the viewer count and lucky bag. onEvent turns events into the coupon overlay, the lucky
 * bag banner, the product card and short popups. Coupons and the lucky bag share one event
 * overlay, and overlayCouponId and couponCountdownGen record which coupon owns it. onDestroy
 * releases the player and, if the join worked, leaves the room.
 */
class LiveRoomActivity : BaseActivity() {
    lateinit var binding: ActivityLiveRoomBinding
    /**
     * 0 when the extra is missing; every room request uses this id.
     */
    var roomId: Long = 0L
    /** Oldest first; a negative id marks a comment sent here and not yet seen from the server. */
    val barrageList = mutableListOf<LiveComment>()
    val barrageAdapter = BarrageAdapter()
    /** Each coupon overlay's countdown runs only while this still holds the value it started with. */
    var couponCountdownGen = 0
    /**
     * Copies of the current lucky bag, so the overlay can be drawn without a request.
     * luckyBagParticipated is also set by showBenefits and by a successful entry.
     */
    var luckyBagTitle: String? = null
    var luckyBagPrizeDesc: String? = null
    var luckyBagParticipated = false

    private var player: ExoPlayer? = null
    /**
     * Set by enterLive and cleared by showNotLive; onStart restarts polling only while it is true.
     */
    private var isLive = false
    /**
     * True only when joinRoom succeeded; onDestroy sends leaveRoom only then.
     */
    private var joined = false
    /**
     * Non-null while a poll loop runs; startPolling checks it so two loops never run at once.
     */
    private var pollJob: Job? = null
    /**
     * Highest event id received; each poll asks only for events after it.
     */
    private var lastEventId = 0L
    private var eventsPrimed = false
    private var luckyBagId = 0L
    /**
     * Id of the finished bag whose winners are already shown, so winners are fetched once per bag.
     */
    private var winnersShownFor = 0L
    /** Coupon type shown in the event overlay; 0 while it shows a lucky bag or is closed. */
    private var overlayCouponId = 0L
    /**
     * Counts local comments; the negated value is the temporary id, so the first comment gets -1
     * and the next -2.
     */
    private var localSeq = 0L
    /**
     * Created on the first purchase only.
     */
    private val checkout by lazy { LiveCheckoutSheet(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        roomId = intent.getLongExtra("room_id", 0L)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvBarrage.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.rvBarrage.adapter = barrageAdapter
        binding.rvRooms.layoutManager = LinearLayoutManager(this)
        binding.rvRooms.adapter = LiveRoomAdapter().apply {
            // Picking another room opens it and finishes this one, so room screens do not pile up.
            onItemClick = { r -> startActivity(Intent(this@LiveRoomActivity, LiveRoomActivity::class.java).putExtra("room_id", r.id)); finish() }
        }
        binding.btnLike.setOnClickListener { like() }
        binding.btnSendComment.setOnClickListener { sendComment() }
        binding.btnShoppingCart.setOnClickListener { showProducts() }
        binding.btnBenefits.setOnClickListener { showBenefits() }
        binding.btnReport.setOnClickListener { ReportHelper.showReportDialog(this, "直播间#$roomId") }
        binding.btnLuckyBag.setOnClickListener { showLuckyBagOverlay() }
        // Does nothing until a lucky bag has been seen.
        binding.layoutLuckyBagOverlay.setOnClickListener { if (luckyBagId > 0) launchApi { showLuckyBagStatusDialog(luckyBagId) } }
        // A tap on the dimmed backdrop closes the overlay (a coupon goes to the icon row); taps on the card stay there.
        binding.layoutEventOverlay.setOnClickListener { if (overlayCouponId > 0) collapseCoupon(overlayCouponId) else dismissEventOverlay() }
        // The empty listener consumes taps on the card, so they never reach the backdrop listener
        // above.
        binding.cardEventOverlay.setOnClickListener { }
        // Only the listed store roles see the button for members' viewing status.
        binding.btnStoreManager.visibility = if (TokenStore.role in STORE_MANAGERS) View.VISIBLE else View.GONE
        binding.btnStoreManager.setOnClickListener { showMembersStatus() }
        loadRoom()
    }

    override fun onStart() {
        super.onStart()
        // Resumes playback after onStop paused it; before enterLive the player is null.
        player?.play()
        if (isLive) startPolling()
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
        pollJob?.cancel(); pollJob = null
    }

    override fun onDestroy() {
        player?.release(); player = null
        val id = roomId
        // roomId is copied first, and the call runs on a new scope that is not tied to the
        // activity, so it can still be sent while the screen closes; failures are ignored.
        if (joined) CoroutineScope(Dispatchers.IO).launch { try { ApiClient.live.leaveRoom(id) } catch (_: Exception) { } }
        super.onDestroy()
    }

    fun launchApiPublic(block: suspend () -> Unit) = launchApi(block)
    fun toastPublic(msg: String) = toast(msg)

    /**
     * Also clears overlayCouponId, so a later backdrop tap or lucky bag opening does not collapse
     * a coupon that is no longer shown.
     */
    fun dismissEventOverlay() {
        binding.layoutEventOverlay.visibility = View.GONE
        overlayCouponId = 0L
    }

    /**
     * Order matters: SocketTimeoutException is an IOException, so it must be matched before the
     * general network case.
     */
    fun friendlyErrorMsg(action: String, e: Exception): String = when (e) {
        is HttpException -> "${action}失败：${parseErrorMessage(e)}"
        is SocketTimeoutException -> "网络超时，${action}失败"
        is IOException -> "网络连接失败，请检查网络"
        else -> "${action}失败，请稍后再试"
    }

    private fun loadRoom() = launchApi {
        // A missing room, an ended room or any status other than LIVING goes to showNotLive. A
        // known start time is shown as yyyy-MM-dd HH:mm.
        handleResult(ApiClient.live.getRoom(roomId)) { room ->
            binding.tvRoomTitle.text = room?.title ?: "直播间"
            binding.tvHostName.text = room?.hostName ?: ""
            binding.tvViewerCount.text = "${room?.viewerCount ?: 0} 观看"
            when {
                room == null -> showNotLive("直播间不存在")
                room.status == "LIVING" -> enterLive(room)
                room.status == "ENDED" -> showNotLive("直播已结束")
                else -> showNotLive(room.scheduledAt?.let { "直播未开始\n开播时间：${it.take(16).replace('T', ' ')}" } ?: "直播未开始")
            }
        }
    }

    private fun enterLive(room: LiveRoom) {
        // Set before polling starts, so a later onStart knows to restart it.
        isLive = true
        binding.layoutRoomList.visibility = View.GONE
        binding.layoutCommentBar.visibility = View.VISIBLE
        play(room.streamUrl)
        launchApi {
            joined = ApiClient.live.joinRoom(roomId).isSuccess
            val products = ApiClient.live.roomProducts(roomId).data.orEmpty()
            // The first product whose shelf status counts as on sale fills the product card; if
            // there is none, the card stays hidden.
            products.firstOrNull { it.shelfStatus in ON_SHELF }?.let { showProductCard(it) }
        }
        // If the activity is not started yet, onStart starts polling instead.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) startPolling()
    }

    private fun showNotLive(msg: String) {
        isLive = false
        // Stops polling, because events such as LIVE_END end the stream here.
        pollJob?.cancel(); pollJob = null
        binding.tvNoStream.text = msg
        binding.tvNoStream.visibility = View.VISIBLE
        binding.layoutCommentBar.visibility = View.GONE
        // Without a plan id only the message is shown, and no other rooms are listed.
        val planId = TokenStore.planId ?: return
        launchApi {
            // The current room is left out of the list.
            val rooms = ApiClient.product.listActiveLiveRooms(planId, 0, 50).data?.content.orEmpty().filter { it.id != roomId }
            (binding.rvRooms.adapter as LiveRoomAdapter).submitList(rooms)
            binding.layoutRoomList.visibility = if (rooms.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun play(url: String?) {
        // Stream URLs with their own scheme (rtmp://, https://) are used as given; paths are resolved.
        val u = if (url?.contains("://") == true) url else ServerConfig.resolveMediaUrl(url)
        // With neither a full URL nor a path that resolves, no player is created and the no-signal
        // text shows.
        if (u.isNullOrBlank()) { binding.tvNoStream.text = "暂无直播信号"; binding.tvNoStream.visibility = View.VISIBLE; return }
        binding.tvNoStream.visibility = View.GONE
        // Stored at once, so onStart, onStop, onDestroy and the LIVE_END event can reach the
        // player.
        val exo = ExoPlayer.Builder(this).build().also { player = it; binding.playerView.player = it }
        exo.addListener(object : Player.Listener {
            // A playback error shows the signal-lost text; reaching STATE_READY again hides it.
            override fun onPlayerError(error: PlaybackException) {
                binding.tvNoStream.text = "直播信号中断"; binding.tvNoStream.visibility = View.VISIBLE
            }
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) binding.tvNoStream.visibility = View.GONE
            }
        })
        exo.setMediaItem(MediaItem.fromUri(u))
        exo.prepare()
        exo.playWhenReady = true
    }

    private fun startPolling() {
        // Already running: a second call from onStart or enterLive starts nothing.
        if (pollJob != null) return
        pollJob = scope.launch {
            var tick = 0
            while (isActive) {
                pollRecentBarrages()
                pollEvents()
                // tick starts at 0, so the first pass refreshes the count and the lucky bag at
                // once, then every fifth pass; with POLL_MS at 3000 that is about every 15 s plus
                // request time.
                if (tick++ % 5 == 0) { refreshViewerCount(); refreshLuckyBag() }
                // The delay follows the requests, so slow responses stretch the interval rather
                // than overlap.
                delay(POLL_MS)
            }
        }
    }

    private suspend fun refreshViewerCount() {
        // A network error or a non-numeric value keeps the old count.
        val n = try { ApiClient.live.getViewerCount(roomId).data?.get("viewerCount") as? Number } catch (_: Exception) { null }
        if (n != null) binding.tvViewerCount.text = "${n.toLong()} 观看"
    }

    private suspend fun pollEvents() {
        // A failed request or null data leaves lastEventId and the primed flag unchanged, so the
        // next poll asks again from the same point.
        val events = try { ApiClient.live.pollEvents(roomId, lastEventId).data } catch (_: Exception) { null } ?: return
        // Only moves forward; an empty list changes nothing.
        events.maxOfOrNull { it.id }?.let { if (it > lastEventId) lastEventId = it }
        // The first answer only sets the baseline, so events from before entering are not replayed.
        if (eventsPrimed) events.forEach { onEvent(it) }
        eventsPrimed = true
    }

    private suspend fun onEvent(e: LiveRoomEvent) {
        // A missing or malformed payload becomes an empty object, so the opt getters return
        // defaults, such as 0 for ids.
        val p = try { JSONObject(e.payload ?: "{}") } catch (_: Exception) { JSONObject() }
        // Event types not listed here are ignored.
        when (e.type) {
            "COUPON" -> showCouponOverlay(p.optLong("couponTypeId"), p.optString("title", "直播专享优惠券"), p.optString("desc"))
            "LUCKY_BAG", "LUCKY_BAG_DRAW" -> refreshLuckyBag()
            "EXPLAIN" -> try {
                // roomProductId is 0 when absent. Any failure is skipped, leaving the card and the
                // explain bar as they were.
                ApiClient.live.singleProduct(roomId, p.optLong("roomProductId")).data?.let {
                    showProductCard(it)
                    binding.tvExplainBars.text = "讲解中：${it.productName ?: "商品"}"
                    binding.explainBar.visibility = View.VISIBLE
                }
            } catch (_: Exception) { }
            "HOT_SALE" -> flash(binding.hotBanner, binding.tvHotSale, p.optString("text", "🔥 爆款热卖中"))
            "ORDER" -> flash(binding.tvOrderPopup, binding.tvOrderPopup, "${p.optString("nickname", "有人")} 刚刚下单")
            "LIVE_END" -> { showNotLive("直播已结束"); player?.stop() }
        }
    }

    private fun flash(box: View, tv: TextView, text: String) {
        tv.text = text
        box.visibility = View.VISIBLE
        // The box hides only if the text still matches after FLASH_MS, so a newer flash with
        // different text stays up; the same text posted again is hidden by the earlier timer.
        scope.launch { delay(FLASH_MS); if (tv.text == text) box.visibility = View.GONE }
    }

    private fun sendComment() {
        val text = binding.etComment.text.toString().trim()
        if (text.isEmpty()) return
        binding.etComment.setText("")
        // Shown right away with a negative id while the request runs.
        val local = LiveComment(id = -(++localSeq), userId = TokenStore.userId, nickname = TokenStore.nickname ?: "我", content = text)
        barrageList.add(local)
        barrageAdapter.notifyDataSetChanged()
        binding.rvBarrage.scrollToPosition(barrageList.size - 1)
        launchApi {
            var ok = false
            try {
                val r = ApiClient.live.sendBarrage(roomId, BarrageSendRequest(text))
                ok = r.isSuccess
                handleResult(r) { }
            } finally {
                // Runs whether the call fails or throws, removing the local comment; a thrown
                // error still reaches launchApi after this.
                if (!ok) { barrageList.remove(local); barrageAdapter.notifyDataSetChanged() }
            }
        }
    }

    private fun like() = launchApi {
        // The response is read as a map; without a numeric likeCount the button keeps its text.
        handleResult(ApiClient.live.likeRoom(roomId)) { d ->
            ((d as? Map<*, *>)?.get("likeCount") as? Number)?.let { binding.btnLike.text = it.toLong().toString() }
        }
    }

    private fun showCouponOverlay(tid: Long, title: String, desc: String) {
        // A missing couponTypeId arrives as 0, and then nothing is shown.
        if (tid <= 0) return
        // A coupon still on the overlay and not being claimed moves to the icon row before the new
        // one replaces it; one that is mid-claim is simply replaced.
        if (overlayCouponId > 0 && binding.btnEventAction.isEnabled) collapseCoupon(overlayCouponId)
        // Taken after any collapse, which also raises the counter, so the previous coupon's timer
        // can no longer match.
        val gen = ++couponCountdownGen
        overlayCouponId = tid
        binding.ivEventIcon.setImageResource(R.drawable.ic_event_coupon)
        binding.tvEventTitle.text = title
        binding.tvEventDesc.text = desc.ifBlank { "限时领取，先到先得" }
        binding.btnEventAction.isEnabled = true
        binding.btnEventAction.text = "立即领取"
        // Set again for every coupon, so the button claims the coupon now shown and not an earlier
        // one.
        binding.btnEventAction.setOnClickListener {
            binding.btnEventAction.isEnabled = false
            binding.btnEventAction.text = "领取中..."
            launchApi { claimCouponOverlay(tid) }
        }
        binding.layoutEventOverlay.visibility = View.VISIBLE
        // Unclaimed and not closed when the countdown ends: the coupon moves to the icon row.
        scope.launch {
            delay(COUPON_COUNTDOWN_MS)
            // Example: coupon A starts its timer at generation 3, then coupon B raises the
            // counter, so A's timer finds a mismatch and does nothing. A claim in progress
            // disables the button, and the timer then leaves it alone.
            if (gen == couponCountdownGen && binding.btnEventAction.isEnabled) collapseCoupon(tid)
        }
    }

    private fun collapseCoupon(tid: Long) {
        // Raising the counter stops any countdown still waiting for this overlay.
        couponCountdownGen++
        dismissEventOverlay()
        // 40 dp converted to pixels, for example 120 px at density 3.
        val size = (40 * resources.displayMetrics.density).toInt()
        val icon = ImageView(this).apply { setImageResource(R.drawable.ic_coupon_thumb); layoutParams = LinearLayout.LayoutParams(size, size) }
        icon.setOnClickListener {
            icon.isEnabled = false
            // On success the icon is removed; on failure it is enabled again for another try.
            launchApi { claimCouponFromIcon(tid) { ok -> if (ok) binding.layoutEventIcons.removeView(icon) else icon.isEnabled = true } }
        }
        binding.layoutEventIcons.addView(icon)
    }

    private suspend fun refreshLuckyBag() {
        // On a network error nothing changes, so the current banner stays.
        val bag = try { ApiClient.live.luckyBagEvent(roomId).data } catch (_: Exception) { return }
        if (bag == null) {
            // With no active bag the button and the banner both hide.
            binding.btnLuckyBag.visibility = View.GONE; binding.layoutLuckyBagOverlay.visibility = View.GONE
            return
        }
        // A participation recorded on this screen carries over only while the bag id stays the
        // same; for a new bag only the server's flag counts.
        luckyBagParticipated = bag.participated || (luckyBagParticipated && bag.id == luckyBagId)
        luckyBagId = bag.id; luckyBagTitle = bag.title; luckyBagPrizeDesc = bag.prizeDesc
        binding.btnLuckyBag.visibility = View.VISIBLE
        binding.layoutLuckyBagOverlay.visibility = View.VISIBLE
        binding.tvLuckyBagTitle.text = "🎁 ${bag.title ?: "好运福袋"}"
        // While the bag is open, the banner shows whether we have joined.
        if (bag.status != "FINISHED") {
            binding.tvLuckyBagWinners.text = if (luckyBagParticipated) "已参与，等待开奖" else "点击福袋参与抽奖"
        } else if (winnersShownFor != bag.id) {
            // A failed winners request returns before winnersShownFor is set, so the next refresh
            // tries again.
            val w = try { ApiClient.marketing.luckyBagWinners(bag.id).data } catch (_: Exception) { null } ?: return
            winnersShownFor = bag.id
            // Winner entries are read as maps, and entries without a string nickname are skipped.
            val names = w.mapNotNull { (it as? Map<*, *>)?.get("nickname") as? String }
            binding.tvLuckyBagWinners.text = if (names.isEmpty()) "已开奖，暂无中奖者" else "中奖：${names.joinToString("、")}"
        }
    }

    private fun showLuckyBagOverlay() {
        if (luckyBagId <= 0) return
        // A coupon on the overlay is moved to the icon row, not lost, before the lucky bag takes
        // over.
        if (overlayCouponId > 0) collapseCoupon(overlayCouponId)
        // Copied, so a refresh that changes luckyBagId while the overlay is open does not change
        // which bag the button enters.
        val bagId = luckyBagId
        binding.ivEventIcon.setImageResource(R.drawable.ic_event_luckybag)
        binding.tvEventTitle.text = luckyBagTitle ?: "好运福袋"
        binding.tvEventDesc.text = luckyBagPrizeDesc?.let { "🎁 奖品：$it" } ?: ""
        // Already joined: the button shows a disabled joined state.
        binding.btnEventAction.isEnabled = !luckyBagParticipated
        binding.btnEventAction.text = if (luckyBagParticipated) "已参与" else "立即参与"
        binding.btnEventAction.setOnClickListener {
            binding.btnEventAction.isEnabled = false
            launchApi {
                try {
                    val r = ApiClient.marketing.enterLuckyBag(bagId)
                    if (r.isSuccess) {
                        luckyBagParticipated = true
                        binding.btnEventAction.text = "已参与"
                        refreshLuckyBagDetail(bagId)
                    } else { binding.btnEventAction.isEnabled = true; toast(r.message ?: "参与失败") }
                } catch (e: Exception) { binding.btnEventAction.isEnabled = true; toast(friendlyErrorMsg("参与福袋", e)) }
            }
        }
        binding.layoutEventOverlay.visibility = View.VISIBLE
        launchApi { refreshLuckyBagDetail(bagId) }
    }

    private fun showProducts() = launchApi {
        handleResult(ApiClient.live.roomProducts(roomId)) { list ->
            val items = list.orEmpty()
            if (items.isEmpty()) { toast("暂无商品"); return@handleResult }
            val sheet = BottomSheetDialog(this)
            val sb = BottomSheetProductsBinding.inflate(layoutInflater)
            sb.rvProducts.layoutManager = LinearLayoutManager(this)
            // Buying from the sheet closes it first, then opens checkout.
            sb.rvProducts.adapter = ProductAdapter(items) { sheet.dismiss(); buy(it) }
            sheet.setContentView(sb.root)
            sheet.show()
        }
    }

    private fun showProductCard(p: RoomProductInfo) {
        binding.layoutProductCard.visibility = View.VISIBLE
        bindProduct(p, binding.ivProductImage, binding.tvProductName, binding.tvProductPrice, binding.tvProductStatus, binding.btnBuyProduct)
    }

    private fun bindProduct(p: RoomProductInfo, iv: ImageView, name: TextView, price: TextView, status: TextView, buy: View) {
        name.text = p.productName ?: "商品"
        // Exchange items show cash plus voucher count, for example 990 cents and 2 vouchers give
        // ¥9.90 + 2 vouchers; otherwise priceCents is shown, or ¥0 when it is missing.
        price.text = if (p.exchangeEnabled && p.exchangeCashCents != null && (p.exchangeVoucherCount ?: 0) > 0)
            "${yuan(p.exchangeCashCents)} + ${p.exchangeVoucherCount}张通用券" else yuan(p.priceCents ?: 0L)
        status.text = when (p.shelfStatus) {
            in ON_SHELF -> "在售"
            "SOLD_OUT" -> "已售罄"
            "OFF_SHELF", "OFF" -> "已下架"
            else -> p.shelfStatus ?: ""
        }
        iv.load(ServerConfig.resolveMediaUrl(p.coverImage))
        // Only products on sale can be bought from the card.
        buy.isEnabled = p.shelfStatus in ON_SHELF
        buy.setOnClickListener { buy(p) }
    }

    private fun buy(p: RoomProductInfo) {
        val publicId = p.productPublicId
        // Products without a public id only toast.
        if (publicId.isNullOrBlank()) toast("商品暂不可购买") else checkout.show(publicId, roomId)
    }

    /**
     * Whole yuan drop the decimals: 1200 shows ¥12, and 1250 shows ¥12.50.
     */
    private fun yuan(cents: Long) = if (cents % 100 == 0L) "¥${cents / 100}" else "¥%.2f".format(cents / 100.0)

    private fun showBenefits() = launchApi {
        handleResult(ApiClient.live.myBenefits(roomId)) { b ->
            if (b?.luckyBagParticipated == true) luckyBagParticipated = true
            MaterialAlertDialogBuilder(this).setTitle("我的权益")
                .setMessage("已领优惠券：${b?.claimedCouponIds?.size ?: 0} 张\n福袋：${if (luckyBagParticipated) "已参与" else "未参与"}")
                .setPositiveButton("知道了", null).show()
        }
    }

    private fun showMembersStatus() = launchApi {
        handleResult(ApiClient.live.membersStatus(roomId)) { s ->
            val out = s?.notInRoom.orEmpty()
            val dlg = MaterialAlertDialogBuilder(this).setTitle("会员观看 ${s?.inRoomCount ?: 0}/${s?.totalMembers ?: 0}")
                .setMessage(if (out.isEmpty()) "会员都已进入直播间" else "未进入直播间（${out.size}人）：\n" +
                    out.joinToString("\n") { "${it.nickname ?: "用户${it.userId}"} ${it.phone ?: ""}" })
                .setNegativeButton("关闭", null)
            // The remind button appears only when someone is missing from the room.
            if (out.isNotEmpty()) dlg.setPositiveButton("一键提醒") { _, _ -> remind(out.map { it.userId }) }
            dlg.show()
        }
    }

    private fun remind(ids: List<Long>) = launchApi {
        // The failure count is added only when it is above zero.
        handleResult(ApiClient.live.batchRemind(roomId, BatchRemindRequest(ids))) { r ->
            toast("已提醒 ${r?.sent ?: 0} 人" + if ((r?.failed ?: 0) > 0) "，失败 ${r?.failed} 人" else "")
        }
    }

    inner class BarrageAdapter : RecyclerView.Adapter<BarrageAdapter.VH>() {
        inner class VH(val b: ItemBarrageBinding) : RecyclerView.ViewHolder(b.root)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(ItemBarrageBinding.inflate(layoutInflater, parent, false))
        override fun getItemCount() = barrageList.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val c = barrageList[position]
            // A sender with no nickname is shown by user id.
            h.b.tvBarrage.text = "${c.nickname ?: "用户${c.userId}"}：${c.content ?: ""}"
            h.b.tvBarrageLevel.visibility = View.GONE
        }
    }

    private inner class ProductAdapter(val items: List<RoomProductInfo>, val onBuy: (RoomProductInfo) -> Unit) :
        RecyclerView.Adapter<ProductAdapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val iv: ImageView = v.findViewById(R.id.ivProductImage)
            val name: TextView = v.findViewById(R.id.tvProductName)
            val price: TextView = v.findViewById(R.id.tvProductPrice)
            val status: TextView = v.findViewById(R.id.tvProductStatus)
            val buy: View = v.findViewById(R.id.btnBuyProduct)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(layoutInflater.inflate(R.layout.item_room_product, parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            bindProduct(items[position], h.iv, h.name, h.price, h.status, h.buy)
            // Replaces the listener that bindProduct set, so buying from the sheet goes through
            // onBuy, which closes the sheet first.
            h.buy.setOnClickListener { onBuy(items[position]) }
        }
    }

    companion object {
        private const val POLL_MS = 3000L
        private const val FLASH_MS = 4000L
        private const val COUPON_COUNTDOWN_MS = 10_000L
        /**
         * Both spellings count as on sale for the card, the status label and the buy button.
         */
        private val ON_SHELF = setOf("ON_SHELF", "ON")
        private val STORE_MANAGERS = setOf("STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER")
    }
}
