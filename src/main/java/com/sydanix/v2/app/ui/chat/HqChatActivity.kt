/*
 * Lists the HQ group conversations, reloaded on every resume. A tap opens HqChatRoomActivity and a
 * long press opens HqGroupManageActivity, both with "group_id" and "group_name". The create button
 * asks for a group name, lets HqMemberPickerActivity pick the first members, creates the group
 * and opens its room.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.HqConversation
import com.sydanix.v2.app.data.model.HqCreateGroupRequest
import com.sydanix.v2.app.databinding.ActivityHqChatBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

/** HQ 群聊 - 会话列表 */
class HqChatActivity : BaseActivity() {

    private lateinit var binding: ActivityHqChatBinding
    /**
     * The list and its tap handlers live on the adapter; loadConversations replaces the list
     * through its items setter.
     */
    private val adapter = ConvAdapter()
    /** Name typed in the create dialog, kept while the member picker is open, also across recreation. */
    private var pendingGroupName: String? = null

    /**
     * Registered as a field initializer, before the activity starts, as the Activity Result API
     * requires. The result arrives after onCreate, so a name restored from saved state is already
     * in place.
     */
    private val pickMembersLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val name = pendingGroupName ?: return@registerForActivityResult
        // Cleared before the result is handled, so the same name cannot start a second creation.
        pendingGroupName = null
        // Cancelling the picker creates nothing; confirming with nobody picked creates an empty group.
        if (result.resultCode == RESULT_OK) {
            // A missing extra becomes an empty member list.
            val ids = result.data?.getLongArrayExtra(HqMemberPickerActivity.EXTRA_SELECTED_IDS)?.toList().orEmpty()
            createGroup(name, ids)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHqChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Null on a fresh start; after recreation it holds the name typed before the picker
        // opened.
        pendingGroupName = savedInstanceState?.getString("pending_group_name")
        // Theme 2 hides the background image.
        if (ThemeManager.isTheme2(this)) binding.bgMain.visibility = View.GONE
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvConversations.layoutManager = LinearLayoutManager(this)
        binding.rvConversations.adapter = adapter
        // A group with no name opens with the default HQ group title.
        adapter.onClick = { c -> openGroup(HqChatRoomActivity::class.java, c.id, c.name ?: "HQ群聊") }
        adapter.onLongClick = { c -> openGroup(HqGroupManageActivity::class.java, c.id, c.name ?: "HQ群聊") }
        binding.fabCreate.setOnClickListener { showCreateDialog() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes unread counts and last messages after coming back
        // from a room or the manage screen.
        loadConversations()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pending_group_name", pendingGroupName)
    }

    private fun loadConversations() {
        launchApi {
            // A null list is shown as empty.
            handleResult(ApiClient.hqChat.listConversations()) { list ->
                adapter.items = list ?: emptyList()
                binding.textEmpty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun openGroup(cls: Class<*>, groupId: Long, name: String) {
        startActivity(Intent(this, cls).putExtra("group_id", groupId).putExtra("group_name", name))
    }

    private fun showCreateDialog() {
        val et = EditText(this).apply { hint = "群名称"; setPadding(48, 32, 48, 16) }
        MaterialAlertDialogBuilder(this)
            .setTitle("创建群聊")
            .setView(et)
            .setPositiveButton("下一步") { _, _ ->
                val name = et.text.toString().trim()
                // A blank name only toasts; the dialog still closes and the picker does not open.
                if (name.isEmpty()) return@setPositiveButton toast("请输入群名称")
                // Stored before launching, because the picker's result callback only receives the
                // member ids.
                pendingGroupName = name
                pickMembersLauncher.launch(Intent(this, HqMemberPickerActivity::class.java))
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun createGroup(name: String, memberIds: List<Long>) {
        launchApi {
            // Always toasts on success; the new room opens only when the server returned the
            // group, with the typed name as fallback.
            handleResult(ApiClient.hqChat.createGroup(HqCreateGroupRequest(name, memberIds))) { g ->
                toast("群聊已创建")
                if (g != null) openGroup(HqChatRoomActivity::class.java, g.id, g.name ?: name)
            }
        }
    }

    private class ConvAdapter : RecyclerView.Adapter<ConvAdapter.VH>() {
        /**
         * Assigning a new list redraws every row.
         */
        var items: List<HqConversation> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        var onClick: ((HqConversation) -> Unit)? = null
        var onLongClick: ((HqConversation) -> Unit)? = null

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById(R.id.text_name)
            val tvLast: TextView = view.findViewById(R.id.text_last_msg)
            val tvBadge: TextView = view.findViewById(R.id.text_badge)
            val tvTime: TextView = view.findViewById(R.id.text_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_hq_conversation, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = items[position]
            holder.tvName.text = c.name ?: "HQ群聊"
            holder.tvLast.text = c.lastMessage ?: ""
            // Swaps the T and keeps 16 characters: yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm;
            // a missing time shows nothing.
            holder.tvTime.text = c.lastMessageAt?.replace('T', ' ')?.take(16) ?: ""
            // Hidden at 0. Counts above 99 are capped, so 150 shows 99+ and 42 shows 42.
            holder.tvBadge.visibility = if (c.unreadCount > 0) View.VISIBLE else View.GONE
            holder.tvBadge.text = if (c.unreadCount > 99) "99+" else c.unreadCount.toString()
            holder.itemView.setOnClickListener { onClick?.invoke(c) }
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            holder.itemView.setOnLongClickListener { onLongClick?.invoke(c); true }
        }
    }
}
