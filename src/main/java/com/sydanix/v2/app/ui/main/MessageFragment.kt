/*
 * Shows a two-tab message screen: a combined list of private and group conversations, and a list
 * of system notifications, both in one RecyclerView whose adapter is swapped when the tab changes.
 * Each load runs its ApiClient calls on the IO dispatcher inside the view lifecycle scope, then
 * checks that the view still exists before touching the binding. Pinned conversations are stored
 * as "kind_id" strings in a preferences set. That set is mirrored in memory and reread before each
 * sort, so pinned rows sort first. selectedTab records which list is showing, so onResume reloads
 * only that list.
 */
package com.sydanix.v2.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.model.SystemNotification
import com.sydanix.v2.app.databinding.FragmentMessageBinding
import com.sydanix.v2.app.databinding.ItemConversationBinding
import com.sydanix.v2.app.databinding.ItemNotificationBinding
import com.sydanix.v2.app.ui.chat.ChatActivity
import com.sydanix.v2.app.ui.chat.GroupChatActivity
import com.sydanix.v2.app.ui.chat.UserProfilePreviewActivity
import com.sydanix.v2.app.ui.profile.NotificationListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageFragment : Fragment() {

    private var _binding: FragmentMessageBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView, so code that runs
     * after a suspension checks _binding for null first.
     */
    private val binding get() = _binding!!

    // Conversations
    private lateinit var convAdapter: ConvAdapter
    // Notifications
    private lateinit var notifAdapter: NotifAdapter

    /**
     * Any value other than 0 is treated as the notifications tab by onResume.
     */
    private var selectedTab = 0  // 0=conversations, 1=notifications

    /**
     * In-memory copy of the stored pin keys, such as "PRIVATE_12" or "GROUP_7"; togglePin writes
     * it back and loadPinnedSet replaces it from storage.
     */
    private val pinnedSet = mutableSetOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMessageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both adapters are built once per view; the tab listener switches between these same
        // instances, so each keeps its last submitted list.
        convAdapter = ConvAdapter { item -> openConversation(item) }
        notifAdapter = NotifAdapter { n -> openNotification(n) }

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = convAdapter
        view.findViewById<View>(com.sydanix.v2.app.R.id.fab).setOnClickListener { openNewChatDialog() }

        // Tab selection
        binding.tabs.addTab(binding.tabs.newTab().setText("会话"))
        binding.tabs.addTab(binding.tabs.newTab().setText("系统通知"))

        // Each selection sets the adapter, the empty-state text and the loader together, so the
        // empty text always matches the list being loaded.
        binding.tabs.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                selectedTab = tab?.position ?: 0
                when (selectedTab) {
                    0 -> {
                        binding.recycler.adapter = convAdapter
                        binding.emptyText.text = "暂无会话"
                        loadConversations()
                    }
                    1 -> {
                        binding.recycler.adapter = notifAdapter
                        binding.emptyText.text = "暂无系统通知"
                        loadNotifications()
                    }
                }
            }
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {}
        })

        // Loads pins before the first sort so pinned rows are ordered correctly on the first load.
        loadPinnedSet()

        binding.tabs.selectTab(binding.tabs.getTabAt(0))

        // Loads conversations explicitly so the list fills whether or not selectTab fires the
        // listener; onResume then runs after this, so the first display loads conversations more
        // than once.
        loadConversations()
    }

    override fun onResume() {
        super.onResume()
        if (selectedTab == 0) loadConversations() else loadNotifications()
    }

    private fun showShimmer() {
        binding.shimmer.visibility = View.VISIBLE
        binding.shimmer.startShimmer()
        binding.recycler.visibility = View.GONE
    }

    private fun hideShimmer() {
        binding.shimmer.stopShimmer()
        binding.shimmer.visibility = View.GONE
        binding.recycler.visibility = View.VISIBLE
    }

    fun loadConversations() {
        // Called from onResume and after a group join, so it may run when no view exists; it then
        // does nothing.
        if (_binding == null) return
        showShimmer()
        binding.emptyText.visibility = View.GONE
        // The view lifecycle scope cancels this coroutine when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val all = mutableListOf<ConvItem>()
            var errorMsg: String? = null
            // The private and group requests run one after the other, each in its own try, so a
            // failure in one still lets the other's rows show.
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.chat.listConversations() }
                val data = response.data
                if (response.isSuccess && data != null) {
                    all.addAll(data.map { dto ->
                        val tid = dto.targetId ?: 0L
                        // The remark is looked up only for positive target ids; id 0 is the system
                        // conversation and never has one.
                        val remark = if (tid > 0) UserProfilePreviewActivity.getRemarkName(requireContext(), tid) else ""
                        ConvItem(
                            kind = "PRIVATE",
                            id = dto.id,
                            targetId = tid,
                            name = when {
                                // Name precedence: the system label for target 0, then a non-blank
                                // local remark, then the server name, then a default.
                                tid == 0L -> "系统通知"
                                remark.isNotBlank() -> remark
                                else -> dto.targetName ?: "用户"
                            },
                            avatar = dto.targetAvatar,
                            lastMessage = dto.lastMessage,
                            lastTime = dto.lastMessageAt,
                            unreadCount = dto.unreadCount
                        )
                    })
                }
            } catch (e: Exception) {
                errorMsg = e.message
            }
            try {
                val groupResponse = withContext(Dispatchers.IO) { ApiClient.chat.listMyGroupsRich() }
                val groups = groupResponse.data
                if (groupResponse.isSuccess && groups != null) {
                    all.addAll(groups.map { g ->
                        ConvItem(
                            kind = "GROUP",
                            id = (g["id"] as? Number)?.toLong() ?: 0L,
                            targetId = (g["id"] as? Number)?.toLong() ?: 0L,
                            name = "[群] " + (g["name"]?.toString() ?: "群聊"),
                            avatar = g["avatar"]?.toString(),
                            lastMessage = g["lastMessage"]?.toString(),
                            lastTime = g["lastMessageAt"]?.toString(),
                            unreadCount = (g["unreadCount"] as? Number)?.toInt() ?: 0
                        )
                    })
                }
            } catch (e: Exception) {
                // Keeps the first error, so a private-list failure message wins over a group-list
                // one.
                if (errorMsg == null) errorMsg = e.message
            }
            // Fragment 已销毁则不再刷新 UI / 弹提示
            if (_binding == null || !isAdded) return@launch
            hideShimmer()
            // Rereads pins from storage so a pin changed through togglePin is reflected in this
            // sort.
            loadPinnedSet()
            // Sorts pinned rows first, and isPinned is true for groups unless unpinned. Within each part,
            // rows sort by lastTime as plain strings, newest first. This orders correctly only
            // when timestamps share one format, and a null time becomes "", which sorts after any
            // timestamp.
            val sorted = all.sortedWith(compareByDescending<ConvItem> { isPinned(it) }.thenByDescending { it.lastTime ?: "" })
            convAdapter.submitList(sorted)
            binding.emptyText.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
            // A toast appears only when nothing loaded at all; if one request failed but the other
            // returned rows, the error is dropped silently.
            if (sorted.isEmpty() && errorMsg != null) {
                Toast.makeText(context, "加载失败：$errorMsg", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadNotifications() {
        if (_binding == null) return
        showShimmer()
        binding.emptyText.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.notification.listNotifications() }
                // Checks again after the network call, because the view may have been destroyed
                // while it was suspended.
                if (_binding == null || !isAdded) return@launch
                hideShimmer()
                val list = response.data
                if (response.isSuccess && list != null) {
                    notifAdapter.submitList(list)
                    binding.emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    binding.emptyText.visibility = View.VISIBLE
                }
            } catch (_: Exception) {
                if (_binding == null || !isAdded) return@launch
                hideShimmer()
                binding.emptyText.visibility = View.VISIBLE
                Toast.makeText(context, "加载通知失败，请检查网络", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Groups are opened by group id and name; private chats also pass the conversation id and
     * avatar, under the extra keys the chat screens read.
     */
    private fun openConversation(item: ConvItem) {
        if (item.kind == "GROUP") {
            val i = Intent(requireContext(), GroupChatActivity::class.java)
            i.putExtra("group_id", item.targetId)
            i.putExtra("group_name", item.name)
            startActivity(i)
        } else {
            val i = Intent(requireContext(), ChatActivity::class.java)
            i.putExtra("conversation_id", item.id)
            i.putExtra("target_user_id", item.targetId)
            i.putExtra("target_name", item.name)
            i.putExtra("target_avatar", item.avatar)
            startActivity(i)
        }
    }

    /**
     * Shows the dialog first, then marks the notification read in the background; errors are
     * swallowed and the list is not refreshed, so the read state appears only on the next load.
     */
    private fun openNotification(n: SystemNotification) {
        // 展示通知详情弹窗
        AlertDialog.Builder(requireContext())
            .setTitle(n.title ?: "系统通知")
            .setMessage(n.content ?: "")
            .setPositiveButton("关闭", null)
            .setNeutralButton("全部通知") { _, _ -> startActivity(Intent(requireContext(), NotificationListActivity::class.java)) }
            .show()
        // 标记已读
        if (!n.read) {
            viewLifecycleOwner.lifecycleScope.launch {
                try { withContext(Dispatchers.IO) { ApiClient.notification.markRead(n.id) } } catch (_: Exception) {}
            }
        }
    }

    // ---- 新建聊天 ----

    private fun openNewChatDialog() {
        // The option index picks the action: 0 starts a private chat and 1 opens the invite-code
        // dialog.
        val options = arrayOf("发起私聊", "加入群聊(邀请码)")
        AlertDialog.Builder(requireContext())
            .setTitle("新建会话")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> quickStartChat()
                    1 -> joinGroupDialog()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Fetches the conversation list again and opens the first entry the server returns; with an
     * empty or failed list it shows a toast instead.
     */
    private fun quickStartChat() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.chat.listConversations() }
                val list = response.data
                if (response.isSuccess && !list.isNullOrEmpty()) {
                    val target = list.first()
                    val i = Intent(requireContext(), ChatActivity::class.java)
                    i.putExtra("conversation_id", target.id)
                    i.putExtra("target_user_id", target.targetId ?: 0L)
                    i.putExtra("target_name", target.targetName ?: "聊天")
                    startActivity(i)
                } else {
                    Toast.makeText(context, "暂无可发起的私聊", Toast.LENGTH_SHORT).show()
                }
            } catch (_: Exception) {
                Toast.makeText(context, "网络错误，请检查网络", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun joinGroupDialog() {
        val input = EditText(requireContext())
        input.hint = "输入群邀请码"
        input.setPadding(48, 32, 48, 16)
        AlertDialog.Builder(requireContext())
            .setTitle("加入群聊")
            .setView(input)
            .setPositiveButton("加入") { _, _ ->
                val code = input.text?.toString()?.trim() ?: return@setPositiveButton
                if (code.isBlank()) return@setPositiveButton
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        val response = withContext(Dispatchers.IO) { ApiClient.chat.joinByInviteCode(code) }
                        if (response.isSuccess) {
                            Toast.makeText(context, "已成功加入群聊", Toast.LENGTH_SHORT).show()
                            // Reloads the list so the joined group appears without leaving the
                            // screen.
                            loadConversations()
                        } else {
                            Toast.makeText(context, response.message ?: "加入失败", Toast.LENGTH_SHORT).show()
                        }
                    } catch (_: Exception) {
                        Toast.makeText(context, "网络错误，请检查网络", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // ---- 置顶逻辑 ----

    private fun loadPinnedSet() {
        // The same preference file and "pinned" key are used by togglePin, so both read and write
        // one shared set.
        val prefs = requireContext().getSharedPreferences("conv_pin", android.content.Context.MODE_PRIVATE)
        pinnedSet.clear()
        pinnedSet.addAll(prefs.getStringSet("pinned", emptySet()) ?: emptySet())
    }

    private fun togglePin(item: ConvItem) {
        val key = "${item.kind}_${item.id}"
        // Toggles membership: a present key is removed and an absent one is added.
        if (pinnedSet.contains(key)) pinnedSet.remove(key) else pinnedSet.add(key)
        val prefs = requireContext().getSharedPreferences("conv_pin", android.content.Context.MODE_PRIVATE)
        prefs.edit().putStringSet("pinned", pinnedSet).apply()
        // Rows rebind now: the 📌 prefix and the long-press label are set at bind time.
        convAdapter.notifyItemRangeChanged(0, convAdapter.itemCount)
        // Reloads the whole list so the row moves to its new sorted position.
        loadConversations() // 重新排序
    }

    /**
     * Group rows count as pinned by default, and a stored group key marks that group as unpinned,
     * so toggling a group's key changes its sort order and 📌 prefix.
     */
    fun isPinned(item: ConvItem): Boolean = (item.kind == "GROUP") != pinnedSet.contains("${item.kind}_${item.id}")

    // ---- Helpers ----

    /** 会话列表预览：将卡片、红包、名片和链接等内容替换为标签 */
    private fun sanitizePreview(raw: String?): String {
        // Rules are tried in order and the first match wins. A raw value already wrapped in square
        // brackets is returned unchanged. A value with both "productId=" and "amount=" becomes the
        // product-card label, because that rule comes first.
        if (raw == null || raw.isBlank()) return ""
        if (raw.startsWith("[") && raw.endsWith("]")) return raw // 已是标签
        if (raw.contains("productId=") || raw.contains("publicId=")) return "[商品卡片]"
        if (raw.contains("roomId=") || raw.contains("liveId=")) return "[直播卡片]"
        if (raw.contains("amount=") && raw.contains("greeting=")) return "[红包]"
        if (raw.contains("userId=") && raw.contains("nickname=")) return "[用户名片]"
        // 检测 URL 链接
        val lower = raw.lowercase()
        // Only values starting with "http" are treated as links; the extension test runs on the
        // lowercased text, so ".PNG" counts as an image.
        if (lower.startsWith("http")) {
            return when {
                lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".jpeg") || lower.endsWith(".gif") || lower.endsWith(".webp") -> "[图片]"
                lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi") -> "[视频]"
                lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".wav") || lower.endsWith(".m4a") || lower.endsWith(".amr") -> "[语音]"
                else -> "[文件]"
            }
        }
        return raw
    }

    private fun formatTime(iso: String?): String {
        if (iso == null || iso.isBlank()) return ""
        // Keeps the first 16 characters and turns "T" into a space, so "YYYY-MM-DDTHH:MM:SS" shows
        // as "YYYY-MM-DD HH:MM"; shorter strings are shown as they are.
        return if (iso.length >= 16) iso.substring(0, 16).replace("T", " ") else iso
    }

    private fun fullAvatarUrl(url: String?): String = ServerConfig.resolveMediaUrl(url) ?: ""

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment holds no view after destruction; the loaders check
        // this field before updating the UI.
        _binding = null
    }

    // ---- Data model ----

    data class ConvItem(
        val kind: String,  // PRIVATE / GROUP
        val id: Long,
        val targetId: Long,
        val name: String,
        val avatar: String? = null,
        val lastMessage: String?,
        val lastTime: String?,
        val unreadCount: Int = 0
    )

    // ---- Conversations Adapter ----

    private inner class ConvAdapter(
        private val onClick: (ConvItem) -> Unit
    ) : ListAdapter<ConvItem, ConvAdapter.VH>(object : DiffUtil.ItemCallback<ConvItem>() {
        /**
         * Identity uses kind plus id, so a private conversation and a group that share the same
         * numeric id are kept as separate rows.
         */
        override fun areItemsTheSame(a: ConvItem, b: ConvItem): Boolean = a.kind == b.kind && a.id == b.id
        /**
         * ConvItem is a data class, so any changed field, such as the unread count or the last
         * message, makes the row rebind.
         */
        override fun areContentsTheSame(a: ConvItem, b: ConvItem): Boolean = a == b
    }) {

        // ConvAdapter is inner so that binding can reach the fragment's isPinned, togglePin,
        // requireContext and formatting helpers.
        inner class VH(val b: ItemConversationBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = getItem(position)
            val isPinned = isPinned(item)
            // Target id 0 marks the system conversation and 1 the super-admin conversation; both
            // override any remark or server name.
            val isAdminConv = item.kind == "PRIVATE" && item.targetId == 0L
            val isSuperAdmin = item.kind == "PRIVATE" && item.targetId == 1L
            // Repeats the remark lookup at bind time, so a remark edited elsewhere shows on the
            // next bind even before a reload.
            val remark = if (item.kind == "PRIVATE" && item.targetId > 0) {
                UserProfilePreviewActivity.getRemarkName(requireContext(), item.targetId)
            } else ""
            val displayName = when {
                isAdminConv -> "系统通知"
                isSuperAdmin -> "超级管理员"
                else -> if (remark.isNotBlank()) remark else item.name
            }
            holder.b.tvName.text = if (isPinned) "📌 $displayName" else displayName
            holder.b.tvLastMessage.text = sanitizePreview(item.lastMessage)
            holder.b.tvTime.text = formatTime(item.lastTime)

            // 未读气泡
            if (item.unreadCount > 0) {
                holder.b.tvBadge.visibility = View.VISIBLE
                // Counts above 99 are capped for display, so 150 unread shows "99+" and 42 shows
                // "42".
                holder.b.tvBadge.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
            } else {
                holder.b.tvBadge.visibility = View.GONE
            }

            // Each branch sets both the background and the name color, so a recycled view never
            // keeps the style of its previous row.
            if (isAdminConv || isSuperAdmin) {
                holder.itemView.setBackgroundResource(com.sydanix.v2.app.R.drawable.bg_conv_admin)
                holder.b.tvName.setTextColor(0xFFB84A3A.toInt())
            } else if (item.kind == "GROUP") {
                holder.itemView.setBackgroundResource(com.sydanix.v2.app.R.drawable.bg_conv_group)
                holder.b.tvName.setTextColor(0xFF4A6B85.toInt())
            } else {
                holder.itemView.setBackgroundResource(com.sydanix.v2.app.R.drawable.bg_conv_private)
                holder.b.tvName.setTextColor(resources.getColor(com.sydanix.v2.app.R.color.text_on_dark, null))
            }

            // 头像加载
            val avatarUrl = fullAvatarUrl(item.avatar)
            // A blank URL clears the image, so a recycled row does not keep the previous row's
            // avatar.
            if (avatarUrl.isNotBlank()) {
                holder.b.ivAvatar.load(avatarUrl) {
                    crossfade(true)
                    transformations(RoundedCornersTransformation(30f))
                }
            } else {
                holder.b.ivAvatar.setImageDrawable(null)
            }

            holder.itemView.setOnClickListener { onClick(item) }
            // 长按置顶/取消置顶
            holder.itemView.setOnLongClickListener {
                // The label reflects the pin state captured when the row was bound, and returning
                // true consumes the long press so no click follows.
                val pinLabel = if (isPinned) "取消置顶" else "置顶聊天"
                val options = arrayOf(pinLabel)
                AlertDialog.Builder(requireContext())
                    .setItems(options) { _, _ -> togglePin(item) }
                    .show()
                true
            }
        }
    }

    // ---- Notifications Adapter ----

    private class NotifAdapter(
        private val onClick: (SystemNotification) -> Unit
    ) : ListAdapter<SystemNotification, NotifAdapter.VH>(object : DiffUtil.ItemCallback<SystemNotification>() {
        /**
         * Identity is by notification id alone; full equality decides whether a row rebinds.
         */
        override fun areItemsTheSame(a: SystemNotification, b: SystemNotification): Boolean = a.id == b.id
        override fun areContentsTheSame(a: SystemNotification, b: SystemNotification): Boolean = a == b
    }) {

        // NotifAdapter is a nested class, not inner, so it has no access to the fragment and
        // carries its own time formatter.
        class VH(val b: ItemNotificationBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val n = getItem(position)
            holder.b.tvTitle.text = n.title ?: "系统通知"
            holder.b.tvContent.text = n.content ?: ""
            holder.b.tvTime.text = formatTimeStatic(n.createdAt)
            holder.itemView.setOnClickListener { onClick(n) }
        }

        companion object {
            /**
             * Uses the same rule as the fragment's formatTime: the first 16 characters with "T"
             * replaced by a space, or shorter input returned unchanged.
             */
            fun formatTimeStatic(iso: String?): String {
                if (iso == null || iso.isBlank()) return ""
                return if (iso.length >= 16) iso.substring(0, 16).replace("T", " ") else iso
            }
        }
    }
}
