/*
 * Shows the members of one group chat, identified by the "group_id" extra, in a list that is
 * fetched through ApiClient.hqChat whenever the screen resumes. Only users whose role is BOSS,
 * HQ_STAFF or ADMIN see the add button. That button opens HqMemberPickerActivity, and the returned
 * "selected_ids" are sent in one batch call, followed by a reload. Tapping a member opens
 * ChatActivity for those same roles. MemberAdapter holds the current list and redraws everything
 * when it is replaced.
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
import com.sydanix.v2.app.data.model.GroupMember
import com.sydanix.v2.app.databinding.ActivityHqGroupManageBinding
import com.sydanix.v2.app.ui.BaseActivity

/** HQ 群聊管理：成员管理、添加成员 */
class HqGroupManageActivity : BaseActivity() {
    private lateinit var binding: ActivityHqGroupManageBinding
    /**
     * Falls back to 0 when the intent lacks "group_id", and every API call here uses this value.
     */
    private var groupId: Long = 0L
    private val adapter = MemberAdapter()

    /**
     * Registered as a field so it exists before the activity starts, as the result API requires.
     * It acts only on RESULT_OK with a non-empty id array, so a cancelled pick or an empty pick
     * adds nothing.
     */
    private val addMemberLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val ids = result.data?.getLongArrayExtra("selected_ids")
            if (ids != null && ids.isNotEmpty()) {
                addMembers(ids.toList())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHqGroupManageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        groupId = intent.getLongExtra("group_id", 0L)
        val groupName = intent.getStringExtra("group_name") ?: "HQ群聊"
        binding.toolbar.title = "群管理 - $groupName"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter

        // 根据角色控制添加按钮
        val role = TokenStore.role?.uppercase() ?: ""
        // The role is upper-cased first, so the match ignores case. A null role becomes "" and
        // hides the button.
        val isHqOrBoss = role == "BOSS" || role == "HQ_STAFF" || role == "ADMIN"
        binding.btnAddMember.visibility = if (isHqOrBoss) View.VISIBLE else View.GONE

        binding.btnAddMember.setOnClickListener {
            val intent = Intent(this, HqMemberPickerActivity::class.java)
            addMemberLauncher.launch(intent)
        }

        // 点击成员打开聊天
        adapter.onMemberClick = { member ->
            onMemberClick(member)
        }

        loadMembers()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the picker or a chat.
        loadMembers()
    }

    private fun loadMembers() {
        launchApi {
            val result = ApiClient.hqChat.listMembers(groupId)
            // A null payload is shown as an empty list rather than left unchanged.
            handleResult(result) { data ->
                adapter.items = data ?: emptyList()
            }
        }
    }

    private fun addMembers(uids: List<Long>) {
        launchApi {
            val result = ApiClient.hqChat.addMembersBatch(groupId, uids)
            handleResult(result) {
                toast("已添加成员")
                // The list is re-fetched after a successful add so the new members appear.
                loadMembers()
            }
        }
    }

    private fun onMemberClick(member: GroupMember) {
        val role = TokenStore.role?.uppercase() ?: ""
        // Uses the same role set as the add button, and a tap by any other role does nothing.
        if (role == "BOSS" || role == "HQ_STAFF" || role == "ADMIN") {
            // HQ人员可以打开私聊
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("target_user_id", member.userId)
            intent.putExtra("target_name", member.nickname ?: "用户")
            startActivity(intent)
        }
    }

    // ── 成员列表适配器 ──
    private inner class MemberAdapter : RecyclerView.Adapter<MemberAdapter.VH>() {
        var items: List<GroupMember> = emptyList()
            set(value) { field = value; notifyDataSetChanged() }
        var onMemberClick: ((GroupMember) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_card, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val m = items[position]
            // Members without a nickname show as "用户#" plus their id, for example 用户#42.
            holder.tvTitle.text = m.nickname ?: "用户#${m.userId}"
            holder.tvSub.text = "ID: ${m.userId}  |  角色: ${m.role ?: "成员"}"
            // The shared card layout's extra line is always hidden for member rows.
            holder.tvExtra.visibility = View.GONE
            // The listener is reset on every bind, so a recycled row always reports the member it
            // currently shows.
            holder.itemView.setOnClickListener { onMemberClick?.invoke(m) }
        }

        override fun getItemCount() = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvSub: TextView = v.findViewById(R.id.tvSubtitle)
            val tvExtra: TextView = v.findViewById(R.id.tvExtra)
        }
    }
}
