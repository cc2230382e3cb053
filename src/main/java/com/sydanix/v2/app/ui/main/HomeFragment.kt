package com.sydanix.v2.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.FragmentHomeBinding
import com.sydanix.v2.app.ui.chat.MediaPreviewActivity
import com.sydanix.v2.app.ui.content.VideoListActivity
import com.sydanix.v2.app.ui.live.LiveRoomActivity
import com.sydanix.v2.app.ui.marketing.CouponListActivity
import com.sydanix.v2.app.ui.marketing.PointsExchangeActivity
import com.sydanix.v2.app.ui.order.OrderListActivity
import com.sydanix.v2.app.ui.profile.EditProfileActivity
import com.sydanix.v2.app.ui.profile.FeedbackActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!

    // ── 直播间自动刷新 Handler ────────────────────────────────
    private val liveRefreshHandler   = android.os.Handler(android.os.Looper.getMainLooper())
    private var liveRefreshRunnable: Runnable? = null
    private var giftDialog: android.app.Dialog? = null

    companion object {
        // 单次启动只弹一次（进程内 static）
        private var giftPopupShownThisLaunch = false
    }

    private fun fullUrl(relative: String?): String? = ServerConfig.resolveMediaUrl(relative)

    // ────────────────────────────────────────────────────────
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, b: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 顶栏交互
        binding.btnHomeBell.setOnClickListener {
            activity?.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav)
                ?.selectedItemId = R.id.nav_message
        }
        binding.wrapHomeAvatar.setOnClickListener {
            startActivity(Intent(requireContext(), EditProfileActivity::class.java))
        }

        // 功能入口卡片
        binding.cardHomeOrder.setOnClickListener {
            startActivity(Intent(requireContext(), OrderListActivity::class.java))
        }
        binding.cardHomeCoupon.setOnClickListener {
            startActivity(Intent(requireContext(), CouponListActivity::class.java))
        }
        binding.cardHomeWallet.setOnClickListener {
            startActivity(Intent(requireContext(), PointsExchangeActivity::class.java))
        }
        binding.cardHomeService.setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }

        // 统计数字点击
        binding.statPoints.setOnClickListener {
            startActivity(Intent(requireContext(), PointsExchangeActivity::class.java))
        }
        binding.statCoupons.setOnClickListener {
            startActivity(Intent(requireContext(), CouponListActivity::class.java))
        }

        // 版块标题「更多」入口
        binding.btnMoreVideos.setOnClickListener {
            startActivity(Intent(requireContext(), VideoListActivity::class.java))
        }
        binding.btnMoreNews.setOnClickListener {
            startActivity(Intent(requireContext(), NewsListActivity::class.java))
        }

        // 视频 RecyclerView 横向滚动
        binding.rvVideos.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            requireContext(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)

        loadSummary()
        loadHomeContent()   // 合并：直播 OR 视频
        loadNews()
        loadUnread()
        checkGiftPopup()    // 检查是否有弹窗礼品通知
    }

    // ── 检查弹窗通知 ──────────────────────────────────────────
    private fun checkGiftPopup() {
        if (giftPopupShownThisLaunch) return
        if (!TokenStore.isLoggedIn) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { checkGiftPopupVoucherTask() }
                if (_binding == null || !isAdded) return@launch
                val popup = result.data ?: return@launch
                if (result.isSuccess() && popup.show && !giftPopupShownThisLaunch) {
                    giftPopupShownThisLaunch = true
                    showGiftPopup(popup)
                }
            } catch (_: Exception) {
                // 异常静默失败，不影响主页
            }
        }
    }

    private fun showGiftPopup(data: com.sydanix.v2.app.data.model.VoucherGiftPopup) {
        val inflater = LayoutInflater.from(requireContext())
        val dialogView = inflater.inflate(R.layout.dialog_gift_voucher, null)

        dialogView.findViewById<android.widget.TextView>(R.id.tvGiftTitle).text =
            data.title?.takeIf { it.isNotBlank() } ?: "恭喜获得通用券"

        dialogView.findViewById<android.widget.TextView>(R.id.tvGiftCount).text =
            data.count.toString()

        val tvMsg = dialogView.findViewById<android.widget.TextView>(R.id.tvGiftMessage)
        if (!data.message.isNullOrBlank()) {
            tvMsg.text = data.message
        } else {
            tvMsg.visibility = View.GONE
        }

        val dialog = android.app.Dialog(requireContext())
        giftDialog = dialog
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        dialogView.findViewById<View>(R.id.btnGiftOk).setOnClickListener {
            ackGiftPopup()
            dialog.dismiss()
        }
        dialogView.findViewById<View>(R.id.btnGiftView).setOnClickListener {
            ackGiftPopup()
            dialog.dismiss()
            startActivity(Intent(requireContext(), CouponListActivity::class.java))
        }

        dialog.show()
        val dp = resources.displayMetrics.density
        dialog.window?.setLayout((300 * dp).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun ackGiftPopup() {
        viewLifecycleOwner.lifecycleScope.launch {
            ackGiftPopupTask()
        }
    }

    override fun onResume() {
        super.onResume()
        loadSummary()
        loadHomeContent()   // 每次回主页时刷新
        loadUnread()
        startLiveRefresh()
    }

    override fun onPause() {
        super.onPause()
        stopLiveRefresh()
    }

    private fun toast(msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    // ── 直播间 30s 自动刷新 ───────────────────────────────────
    private fun startLiveRefresh() {
        stopLiveRefresh()
        val job = object : Runnable {
            override fun run() {
                loadHomeContent()
                liveRefreshHandler.postDelayed(this, 30_000L)
            }
        }
        liveRefreshRunnable = job
        liveRefreshHandler.postDelayed(job, 30_000L)
    }

    private fun stopLiveRefresh() {
        liveRefreshRunnable?.let { liveRefreshHandler.removeCallbacks(it) }
        liveRefreshRunnable = null
    }

    // ── 角色路由：管理角色→视频；普通用户→直播间或视频 ────────
    private fun loadHomeContent() {
        val role = (TokenStore.role ?: "").trim().uppercase()
        val isManagerOrSupplier = role == "BOSS" || role == "HQ_STAFF" || role == "ADMIN"
        if (isManagerOrSupplier) {
            binding.cardHomeVideos.visibility = View.VISIBLE
            binding.cardHomeLive.visibility   = View.GONE
            loadVideos()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadHomeContentRoomTask() }
                if (_binding == null || !isAdded) return@launch
                val room = result.data
                if (result.isSuccess() && room != null) {
                    showLiveCard(room)
                } else {
                    // 无直播 → 加载下一场预约直播
                    loadNextScheduledOrVideos()
                }
            } catch (e: Exception) {
                if (_binding != null) loadNextScheduledOrVideos()
            }
        }
    }

    private fun showLiveCard(room: com.sydanix.v2.app.data.model.LiveRoom) {
        binding.cardHomeLive.visibility   = View.VISIBLE
        binding.cardHomeVideos.visibility = View.GONE

        binding.tvLiveTitle.text   = room.title ?: "直播间"
        binding.tvLiveHost.text    = "主播 · ${room.hostName ?: "荆楚主播"}"

        // 直播中：红色 LIVE 标签 + 闪烁点
        binding.tvLiveBadge.text   = "LIVE 直播中"
        binding.layoutLiveBadge.setBackgroundResource(R.drawable.bg_live_badge_red)
        binding.tvLiveBadge.setTextColor(0xFFFFF6E8.toInt())
        binding.viewLiveDot.visibility = View.VISIBLE
        startLiveDotBlink()
        binding.tvLiveViewers.visibility = View.VISIBLE
        binding.tvLiveViewers.text = "◉ ${room.viewerCount}"
        binding.btnEnterLive.text  = "进 入 直 播 间"

        val coverUrl = fullUrl(room.coverUrl)
        if (!coverUrl.isNullOrBlank()) {
            binding.ivLiveCover.load(coverUrl) { crossfade(true) }
        } else {
            binding.ivLiveCover.setImageDrawable(null)
        }

        val openLive = {
            try {
                val intent = Intent(requireContext(), LiveRoomActivity::class.java)
                intent.putExtra("room_id", room.id)
                startActivity(intent)
            } catch (e: Exception) { toast("无法进入直播间") }
        }
        binding.cardHomeLive.setOnClickListener { openLive() }
        binding.btnEnterLive.setOnClickListener  { openLive() }
    }

    private fun loadNextScheduledOrVideos() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadNextScheduledRoomTask() }
                if (_binding == null || !isAdded) return@launch
                val room = result.data
                if (result.isSuccess() && room != null) {
                    // 显示预约直播（不闪烁，badge 含预约时间）
                    binding.cardHomeLive.visibility   = View.VISIBLE
                    binding.cardHomeVideos.visibility = View.GONE

                    binding.tvLiveTitle.text = room.title ?: "即将开播"
                    binding.tvLiveHost.text  = "主播 · ${room.hostName ?: "荆楚主播"}"

                    // 解析预约时间，badge 显示具体日期
                    val schedLabel = formatScheduleBadge(room.scheduledAt)
                    binding.tvLiveBadge.text =
                        if (schedLabel != null) "⏱ $schedLabel" else "⏱ 即将开播"
                    binding.layoutLiveBadge.setBackgroundResource(R.drawable.bg_live_badge_gold)
                    binding.tvLiveBadge.setTextColor(0xFF1F2A23.toInt())
                    binding.viewLiveDot.visibility = View.GONE
                    binding.viewLiveDot.clearAnimation()
                    binding.tvLiveViewers.visibility = View.GONE
                    binding.btnEnterLive.text = "立 即 预 约"

                    val coverUrl = fullUrl(room.coverUrl)
                    if (!coverUrl.isNullOrBlank()) {
                        binding.ivLiveCover.load(coverUrl) { crossfade(true) }
                    } else {
                        binding.ivLiveCover.setImageDrawable(null)
                    }

                    val openLive = {
                        try {
                            val intent = Intent(requireContext(), LiveRoomActivity::class.java)
                            intent.putExtra("room_id", room.id)
                            startActivity(intent)
                        } catch (e: Exception) { toast("无法打开直播间") }
                    }
                    binding.cardHomeLive.setOnClickListener { openLive() }
                    binding.btnEnterLive.setOnClickListener  { openLive() }
                } else {
                    binding.cardHomeLive.visibility   = View.GONE
                    binding.cardHomeVideos.visibility = View.VISIBLE
                    loadVideos()
                }
            } catch (e: Exception) {
                if (_binding != null) {
                    binding.cardHomeLive.visibility   = View.GONE
                    binding.cardHomeVideos.visibility = View.VISIBLE
                    loadVideos()
                }
            }
        }
    }

    /** 格式化预约时间为 MM-dd HH:mm，解析失败返回 null */
    private fun formatScheduleBadge(scheduledAt: String?): String? {
        if (scheduledAt.isNullOrBlank()) return null
        return try {
            val clean = scheduledAt.replace(Regex("\\.[0-9]+$"), "")
            val dt = java.time.LocalDateTime.parse(clean,
                java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            dt.format(java.time.format.DateTimeFormatter.ofPattern("MM-dd HH:mm"))
        } catch (_: Exception) { null }
    }

    private fun startLiveDotBlink() {
        binding.viewLiveDot.clearAnimation()
        val anim = android.view.animation.AlphaAnimation(1f, 0.3f).apply {
            duration    = 600
            repeatMode  = android.view.animation.Animation.REVERSE
            repeatCount = android.view.animation.Animation.INFINITE
        }
        binding.viewLiveDot.startAnimation(anim)
    }

    private fun loadVideos() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadVideosTask() }
                if (_binding == null || !isAdded) return@launch
                val videos = result.data
                if (result.isSuccess() && !videos.isNullOrEmpty()) {
                    binding.rvVideos.visibility    = View.VISIBLE
                    binding.tvVideosEmpty.visibility = View.GONE
                    binding.rvVideos.adapter = VideoCardAdapter(videos.take(6)) { v -> playVideo(v) }
                } else {
                    binding.rvVideos.visibility    = View.GONE
                    binding.tvVideosEmpty.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                if (_binding != null) {
                    binding.rvVideos.visibility    = View.GONE
                    binding.tvVideosEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun playVideo(video: com.sydanix.v2.app.data.model.CompanyVideo) {
        val url = fullUrl(video.videoUrl)
        if (!url.isNullOrBlank()) {
            MediaPreviewActivity.open(requireContext(), "VIDEO", url)
        } else {
            Toast.makeText(context, "视频地址为空", Toast.LENGTH_SHORT).show()
        }
    }

    // ── 最新资讯 ──────────────────────────────────────────────

    private fun loadNews() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadNewsTask() }
                if (_binding == null || !isAdded) return@launch
                val newsList = result.data
                if (result.isSuccess() && !newsList.isNullOrEmpty()) {
                    binding.layoutNewsList.visibility = View.VISIBLE
                    binding.tvNewsEmpty.visibility    = View.GONE
                    populateNews(newsList.take(5))
                } else {
                    binding.layoutNewsList.visibility = View.GONE
                    binding.tvNewsEmpty.visibility    = View.VISIBLE
                }
            } catch (e: Exception) {
                if (_binding != null) {
                    binding.layoutNewsList.visibility = View.GONE
                    binding.tvNewsEmpty.visibility    = View.VISIBLE
                }
            }
        }
    }

    private fun populateNews(list: List<com.sydanix.v2.app.data.model.CompanyNews>) {
        binding.layoutNewsList.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        list.forEachIndexed { idx, news ->
            if (idx > 0) {
                val divider = View(requireContext())
                divider.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1).apply { marginStart = 16 }
                divider.setBackgroundColor(divider.resources.getColor(R.color.divider, null))
                binding.layoutNewsList.addView(divider)
            }
            val itemView = inflater.inflate(R.layout.item_home_news, binding.layoutNewsList, false)
            itemView.findViewById<TextView>(R.id.tvNewsTitle).text = news.title ?: ""
            itemView.findViewById<TextView>(R.id.tvNewsDate).text =
                news.createdAt?.take(10) ?: ""
            val ivCover = itemView.findViewById<ImageView>(R.id.ivNewsCover)
            val coverUrl = fullUrl(news.coverUrl)
            if (ivCover != null && !coverUrl.isNullOrBlank()) {
                ivCover.visibility = View.VISIBLE
                ivCover.load(coverUrl) { crossfade(true) }
            }
            itemView.setOnClickListener {
                val intent = android.content.Intent(requireContext(),
                    com.sydanix.v2.app.ui.content.NewsDetailActivity::class.java)
                intent.putExtra("news_id", news.id)
                intent.putExtra("news_title", news.title)
                intent.putExtra("news_content", news.content)
                intent.putExtra("news_cover", fullUrl(news.coverUrl))
                intent.putExtra("news_time", news.createdAt?.take(10))
                startActivity(intent)
            }
            binding.layoutNewsList.addView(itemView)
        }
    }

    // ── 用户汇总 ──────────────────────────────────────────────

    private fun loadSummary() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val meResult = withContext(Dispatchers.IO) { loadSummaryMeTask() }
                if (_binding == null || !isAdded) return@launch
                val me = meResult.data
                if (!meResult.isSuccess() || me == null) return@launch
                // 昵称最多显示 6 个字
                val nick = (me.nickname ?: "会员").take(6)
                binding.textHomeNickname.text = nick
                binding.textHomeSubtitle.text = "所属门店 · ${me.storeName ?: "未绑定"}"
                binding.tvVerifiedBadge.visibility =
                    if (me.realnameVerified) View.VISIBLE else View.GONE
                // 头像：优先加载网络图，无则显示首字
                binding.tvHomeAvatarChar.text = nick.take(1)
                binding.tvHomeAvatarChar.visibility = View.VISIBLE
                val avatarUrl = fullUrl(me.avatar)
                if (!avatarUrl.isNullOrBlank()) {
                    binding.ivHomeAvatar.load(avatarUrl) {
                        crossfade(true)
                        transformations(coil.transform.RoundedCornersTransformation(26f))
                    }
                    binding.tvHomeAvatarChar.visibility = View.GONE
                }
                binding.textHomeIdentity.text = when ((me.role ?: "").trim().uppercase()) {
                    "BOSS"            -> "最高权限"
                    "HQ_STAFF",
                    "ADMIN"           -> "总部员工"
                    "DEPUTY_MANAGER"  -> "副店长"
                    "STORE_MANAGER",
                    "STORE_OWNER"     -> "门店店长"
                    else              -> "普通用户"
                }
                binding.textHomeBalance.text = me.points.toString()
            } catch (_: Exception) { return@launch }

            // 券数量默认 0
            var couponCount = 0L
            try {
                val couponResult = withContext(Dispatchers.IO) { loadSummaryCouponsTask() }
                val page = couponResult.data
                if (couponResult.isSuccess() && page != null) {
                    couponCount = page.totalElements
                }
            } catch (_: Exception) {}

            try {
                if (_binding != null) {
                    binding.textHomeCoupon.text = couponCount.toString()
                }
            } catch (_: Exception) {}
        }
    }

    private fun loadUnread() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadUnreadTask() }
                if (_binding == null || !isAdded) return@launch
                val unread = result.data?.sumOf { it.unreadCount } ?: 0
                binding.viewUnreadDot.visibility = if (unread > 0) View.VISIBLE else View.GONE
            } catch (_: Exception) {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopLiveRefresh()
        giftDialog?.dismiss()
        giftDialog = null
        _binding = null
    }

    // ── 视频横滑适配器 ────────────────────────────────────────
    private inner class VideoCardAdapter(
        private val items: List<com.sydanix.v2.app.data.model.CompanyVideo>,
        private val onClick: (com.sydanix.v2.app.data.model.CompanyVideo) -> Unit
    ) : RecyclerView.Adapter<VideoCardAdapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivCover: ImageView = v.findViewById(R.id.ivCover)
            val tvTitle: TextView  = v.findViewById(R.id.tvTitle)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_video, parent, false)
        )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.tvTitle.text = item.title ?: ""
            val coverUrl = fullUrl(item.coverUrl)
            if (!coverUrl.isNullOrBlank()) {
                holder.ivCover.load(coverUrl) { crossfade(true) }
            } else {
                holder.ivCover.setImageDrawable(null)
            }
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount() = items.size
    }
}
