/*
 * Shows a store's member list, lets the user search it, open a member's detail or chat screen, and
 * send one message to all members. loadMembers and doSearch both run through launchApi and
 * handleResult. Each then replaces the adapter's items and updates the summary and empty-state
 * views, so whichever response arrives last decides what is shown. MemberAdapter only draws rows
 * and passes taps to the onClick and onChatClick callbacks that onCreate sets. The full list is
 * reloaded on every onResume, so coming back from another screen refreshes it and replaces any
 * search results.
 */
package com.sydanix.v2.app.ui.store

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.StoreBroadcastRequest
import com.sydanix.v2.app.data.model.StoreMember
import com.sydanix.v2.app.databinding.ActivityStoreMembersBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.chat.ChatActivity

/**
 * 门店会员管理页
 *
 * 列表展示每位会员的：
 * - 基本信息：头像、昵称、手机号（脱敏）、注册时间
 * - 消费信息：总消费金额、积分
 * - 会员标识：实名认证、会员、可用优惠券与通用券张数
 * - 直播互动：参与过的直播场数、最近参与时间
 * - 操作：查看详情、私聊、搜索、群发消息
 */
class StoreMemberActivity : BaseActivity() {

    private lateinit var binding: ActivityStoreMembersBinding
    /**
     * The adapter is built with the activity, but its two callbacks stay null until onCreate
     * assigns them.
     */
    private val adapter = MemberAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreMembersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter
        adapter.onClick = { member ->
            // 跳转会员详情页
            startActivity(Intent(this, StoreMemberDetailActivity::class.java).apply {
                // The detail screen gets the member's publicId and a nickname that falls back to
                // "会员" when null.
                putExtra("public_id", member.publicId)
                putExtra("nickname", member.nickname ?: "会员")
            })
        }
        adapter.onChatClick = { member ->
            // 使用会员的 userId 打开聊天
            if (member.userId > 0) {
                val intent = Intent(this, ChatActivity::class.java).apply {
                    putExtra("target_user_id", member.userId)
                    putExtra("target_name", member.nickname ?: "会员")
                }
                startActivity(intent)
            } else {
                toast("该用户ID不可用")
            }
        }

        // 群发消息按钮
        binding.fabBroadcast.setOnClickListener { showBroadcastDialog() }

        // 搜索
        binding.editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search key, while other editor actions return false
                // and keep their default handling.
                doSearch()
                true
            } else false
        }
        binding.btnSearch.setOnClickListener { doSearch() }

        loadMembers()
    }

    override fun onResume() {
        super.onResume()
        loadMembers()
    }

    private fun doSearch() {
        val keyword = binding.editSearch.text.toString().trim()
        // A blank or whitespace-only keyword shows the full list again instead of sending an empty
        // query.
        if (keyword.isEmpty()) {
            loadMembers()
            return
        }
        launchApi {
            // Only the first page of up to 200 results is requested. With 350 matches, 200 rows
            // are shown but the summary reads 350, because it prefers totalElements over the list
            // size.
            val result = ApiClient.store.searchMembers(keyword, page = 0, size = 200)
            handleResult(result) { page ->
                val list = page?.content ?: emptyList()
                adapter.items = list
                binding.textSummary.text = "搜索结果：${page?.totalElements ?: list.size} 位会员"
                binding.textEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun loadMembers() {
        launchApi {
            // Same first-page, 200-row limit as search, so large stores show only part of their
            // members while the summary shows the full total.
            val result = ApiClient.store.listMembers(page = 0, size = 200)
            handleResult(result) { page ->
                val list = page?.content ?: emptyList()
                adapter.items = list
                binding.textSummary.text = "共 ${page?.totalElements ?: list.size} 位会员"
                binding.textEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showBroadcastDialog() {
        val titleInput = EditText(this).apply { hint = "标题" }
        val contentInput = EditText(this).apply {
            hint = "消息内容"
            minLines = 3
        }
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
            addView(titleInput)
            addView(contentInput)
        }

        // The dialog closes on "发送" in every case. If the title or content is empty, only a toast
        // is shown and nothing is sent.
        AlertDialog.Builder(this)
            .setTitle("群发消息给门店会员")
            .setView(layout)
            .setPositiveButton("发送") { _, _ ->
                val title = titleInput.text.toString().trim()
                val content = contentInput.text.toString().trim()
                if (title.isEmpty() || content.isEmpty()) {
                    toast("标题和内容不能为空")
                    return@setPositiveButton
                }
                sendBroadcast(title, content)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun sendBroadcast(title: String, content: String) {
        launchApi {
            val result = ApiClient.store.broadcast(StoreBroadcastRequest(title, content))
            // The toast appears only on the success path of handleResult, and failures are left to
            // handleResult.
            handleResult(result) {
                toast("消息已发送")
            }
        }
    }

    // ── 会员列表 Adapter ──

    class MemberAdapter : RecyclerView.Adapter<MemberAdapter.VH>() {
        var items: List<StoreMember> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        var onClick: ((StoreMember) -> Unit)? = null
        var onChatClick: ((StoreMember) -> Unit)? = null

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvAvatar: TextView = view.findViewById(R.id.text_avatar)
            val tvNickname: TextView = view.findViewById(R.id.text_nickname)
            val tvBadgeRealname: TextView = view.findViewById(R.id.text_badge_realname)
            val tvBadgeMember: TextView = view.findViewById(R.id.text_badge_member)
            val tvPhoneTime: TextView = view.findViewById(R.id.text_phone_time)
            val tvSpent: TextView = view.findViewById(R.id.text_spent)
            val tvPoints: TextView = view.findViewById(R.id.text_points)
            val tvCoupons: TextView = view.findViewById(R.id.text_coupons)
            val tvFragments: TextView = view.findViewById(R.id.text_fragments)
            val tvLiveInfo: TextView = view.findViewById(R.id.text_live_info)
            val btnChat: TextView = view.findViewById(R.id.btn_chat)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_member, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val m = items[position]
            val name = m.nickname ?: "会员"
            // The avatar shows the first character of the name, so "张三" shows "张" and a null
            // nickname shows "会".
            holder.tvAvatar.text = name.take(1)
            holder.tvNickname.text = name

            // 认证标识
            holder.tvBadgeRealname.visibility = if (m.realnameVerified) View.VISIBLE else View.GONE
            holder.tvBadgeMember.visibility = if (m.member) View.VISIBLE else View.GONE

            // 手机号 · 注册时间
            val regDate = m.createdAt?.take(10) ?: "未知"
            holder.tvPhoneTime.text = "${m.maskedPhone ?: ""} · 注册于 $regDate"

            // 消费总额
            holder.tvSpent.text = "消费总额: ¥${"%.2f".format(m.totalSpentCents / 100.0)}"

            // 积分
            holder.tvPoints.text = "积分: ${m.points}"

            // 优惠券张数
            holder.tvCoupons.text = "可用优惠券: ${m.couponUnusedCount} 张"

            // 通用券
            holder.tvFragments.visibility = View.VISIBLE
            // The view is made visible on every bind, so a recycled row never stays hidden.
            holder.tvFragments.text = "通用券: ${m.voucherBalance} 张"

            // 直播互动
            holder.tvLiveInfo.text = if (m.liveRoomCount > 0) {
                "参与 ${m.liveRoomCount} 场直播 · 最近 ${m.lastLiveAt?.take(10) ?: ""}"
            } else {
                "暂未参与直播"
            }

            // Listeners are set again on every bind with the current member, so a recycled holder
            // passes on the member it now shows.
            holder.btnChat.setOnClickListener { onChatClick?.invoke(m) }
            holder.itemView.setOnClickListener { onClick?.invoke(m) }
        }

        override fun getItemCount() = items.size
    }
}
