/*
 * Shows the message list for one group, sends text messages to it, and opens a private chat when
 * certain roles tap a sender. The group id read from the launching intent is shared by loading,
 * sending, member adding and the manage screen. Messages are fetched through launchApi and
 * handleResult in onCreate, on every resume and after each successful send. Each fetch replaces
 * the whole adapter list and scrolls to the newest row.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.HqMessage
import com.sydanix.v2.app.data.model.HqSendMessageRequest
import com.sydanix.v2.app.databinding.ActivityHqChatRoomBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

/**
 * HQ 群聊 - 聊天页面
 * 显示群消息列表 + 发送消息 + 成员点击发起私聊
 */
class HqChatRoomActivity : BaseActivity() {

    private lateinit var binding: ActivityHqChatRoomBinding
    /**
     * Stays 0 when the intent has no "group_id" extra, and every API call then uses 0.
     */
    private var groupId: Long = 0L
    private val adapter = HqMsgAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, so it is in place before the content view is
        // inflated.
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityHqChatRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        groupId = intent.getLongExtra("group_id", 0)
        val groupName = intent.getStringExtra("group_name") ?: "HQ群聊"

        binding.toolbar.title = groupName
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.menu_hq_chat_room)
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_manage) {
                val intent = Intent(this, HqGroupManageActivity::class.java)
                intent.putExtra("group_id", groupId)
                intent.putExtra("group_name", groupName)
                startActivity(intent)
                true
            } else false
        }

        val lm = LinearLayoutManager(this)
        // stackFromEnd keeps a short list anchored at the bottom, as chat views usually are.
        lm.stackFromEnd = true
        binding.rvMessages.layoutManager = lm
        binding.rvMessages.adapter = adapter

        adapter.onSenderClick = { msg ->
            onMemberClick(msg.senderId, msg.senderName)
        }

        binding.btnSend.setOnClickListener { sendMessage() }

        // onResume always follows onCreate, so a first launch loads the messages twice.
        loadMessages()
    }

    override fun onResume() {
        super.onResume()
        loadMessages()
    }

    private fun loadMessages() {
        launchApi {
            val result = ApiClient.hqChat.listMessages(groupId)
            handleResult(result) { list ->
                adapter.items = list ?: emptyList()
                if (adapter.items.isNotEmpty()) {
                    // With 5 messages this scrolls to position 4, the last one.
                    binding.rvMessages.scrollToPosition(adapter.items.size - 1)
                }
            }
        }
    }

    private fun sendMessage() {
        val content = binding.etMessage.text.toString().trim()
        // Blank or whitespace-only input sends nothing, and the field is cleared before the
        // request runs.
        if (content.isEmpty()) return
        binding.etMessage.text.clear()
        launchApi {
            val result = ApiClient.hqChat.sendMessage(groupId,
                HqSendMessageRequest("TEXT", content))
            // A successful send reloads the whole list from the server instead of appending the
            // message locally.
            handleResult(result) { loadMessages() }
        }
    }

    /**
     * Registered as a field initializer, because the Activity Result API needs launchers
     * registered before the activity starts.
     */
    private val addMemberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val ids = result.data?.getLongArrayExtra("selected_ids")
            // Only a non-empty array of ids triggers one batch request.
            if (ids != null && ids.isNotEmpty()) {
                addMembers(ids.toList())
            }
        }
    }

    private fun addMembers(userIds: List<Long>) {
        launchApi {
            val result = ApiClient.hqChat.addMembersBatch(groupId, userIds)
            handleResult(result) {
                toast("已添加 ${userIds.size} 名成员")
            }
        }
    }

    private fun onMemberClick(userId: Long, userName: String?) {
        // The role is uppercased, so the check ignores case, and a null role becomes "" and
        // matches nothing.
        val role = TokenStore.role?.uppercase() ?: ""
        // Only these three roles open a private chat, and for any other role a tap does nothing.
        if (role == "BOSS" || role == "HQ_STAFF" || role == "ADMIN") {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("target_user_id", userId)
            intent.putExtra("target_name", userName ?: "用户")
            startActivity(intent)
        }
    }

    private class HqMsgAdapter : RecyclerView.Adapter<HqMsgAdapter.VH>() {
        var items: List<HqMessage> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        var onSenderClick: ((HqMessage) -> Unit)? = null

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvSender: TextView = view.findViewById(R.id.text_sender)
            val tvContent: TextView = view.findViewById(R.id.text_content)
            val tvTime: TextView = view.findViewById(R.id.text_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hq_message, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val msg = items[position]
            holder.tvSender.text = msg.senderName ?: "未知"
            holder.tvContent.text = msg.content ?: ""
            // 格式化时间
            val createdAt = msg.createdAt ?: ""
            // A 19-character value keeps only its last 8 characters, and values of 8 characters or
            // fewer are shown whole.
            holder.tvTime.text = if (createdAt.length > 8) createdAt.takeLast(8) else createdAt

            // The listener is set again on each bind, so a recycled row reports the message it
            // currently shows.
            holder.tvSender.setOnClickListener { onSenderClick?.invoke(msg) }
        }

        override fun getItemCount() = items.size
    }
}
