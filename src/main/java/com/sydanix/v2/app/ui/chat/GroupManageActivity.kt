/*
 * Shows and edits one chat group's settings: name, announcement, avatar, invite code, local mute
 * and pin switches, a member grid and admin actions. onCreate reads the group id and display
 * values from the intent extras, wires each row to a handler, then calls loadMembers. loadMembers
 * fetches the members, works out the caller's role in the group into myRole and shows or hides the
 * admin-only rows. Edit handlers read myRole, so until the first load finishes everyone is treated
 * as MEMBER. Actions that change membership call loadMembers again to refresh the grid and the
 * role.
 */
package com.sydanix.v2.app.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.google.android.material.imageview.ShapeableImageView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.GroupMember
import com.sydanix.v2.app.databinding.ActivityGroupManageBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class GroupManageActivity : BaseActivity() {

    private lateinit var binding: ActivityGroupManageBinding
    /**
     * Zero when the intent carries no group_id, and every server call then uses 0.
     */
    private var groupId = 0L
    private var ownerId = 0L
    /**
     * Caller's role within this group, rewritten by each loadMembers; it stays MEMBER when the
     * caller is not in the list, which blocks name and announcement edits.
     */
    private var myRole = "MEMBER"
    /**
     * Kept sorted with the owner first, then admins, then everyone else.
     */
    private var members = listOf<GroupMember>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The chat theme is applied before super.onCreate so the views inflated next pick it up.
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityGroupManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (ThemeManager.isTheme2(this)) binding.bgMain.visibility = View.GONE

        groupId = intent.getLongExtra("group_id", 0L)
        ownerId = intent.getLongExtra("owner_id", 0L)
        val groupName = intent.getStringExtra("group_name") ?: "群聊"
        val announcement = intent.getStringExtra("announcement") ?: ""

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.tvGroupName.text = groupName
        binding.tvAnnouncement.text = if (announcement.isBlank()) "暂无公告" else announcement

        binding.rvMembers.layoutManager = GridLayoutManager(this, 5)

        // 消息设置
        val prefs = getSharedPreferences("group_settings", MODE_PRIVATE)
        // Mute and pin live only in local preferences, keyed per group: group 42 stores mute_42
        // and pin_42, and neither is sent to the server.
        binding.switchMute.isChecked = prefs.getBoolean("mute_$groupId", false)
        binding.switchPin.isChecked = prefs.getBoolean("pin_$groupId", false)
        // Listeners are attached after the saved values are set, so restoring the state neither
        // rewrites prefs nor shows a toast.
        binding.switchMute.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("mute_$groupId", checked).apply()
            toast(if (checked) "已开启免打扰" else "已关闭免打扰")
        }
        binding.switchPin.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("pin_$groupId", checked).apply()
            toast(if (checked) "已置顶" else "已取消置顶")
        }

        // 全员禁言开关
        binding.switchGroupMute.setOnCheckedChangeListener { _, checked ->
            launchApi {
                try {
                    // Sends only the muteAll flag; failures are caught here and shown with the
                    // exception message.
                    val resp = ApiClient.chat.updateGroupSettings(groupId, mapOf("muteAll" to checked))
                    handleResult(resp) { toast(if (checked) "已开启全员禁言" else "已关闭全员禁言") }
                } catch (e: Exception) { toast("操作失败: ${e.message}") }
            }
        }

        // 编辑群昵称
        binding.rowGroupName.setOnClickListener { editGroupName() }
        // 编辑群公告
        binding.rowAnnouncement.setOnClickListener { editAnnouncement() }
        // 邀请码
        binding.rowInvite.setOnClickListener { showInviteCode() }
        // 添加门店全部客户
        binding.rowAddAllCustomers.setOnClickListener { addAllCustomers() }
        // 添加期店长
        binding.rowAddPlanOwners.setOnClickListener { addPlanStoreOwners() }
        binding.btnLeave.setOnClickListener { leaveGroup() }
        binding.btnDisband.setOnClickListener { disbandGroup() }

        // 修改群头像
        binding.rowGroupAvatar.setOnClickListener { pickGroupAvatar() }

        // 子群管理入口
        binding.rowSubGroupManage.setOnClickListener {
            // Only the group id is passed on.
            val intent = Intent(this, SubGroupManageActivity::class.java)
            intent.putExtra("group_id", groupId)
            startActivity(intent)
        }

        // 加载传入的群头像
        val passedAvatar = intent.getStringExtra("group_avatar")
        // The passed avatar is loaded as given, while grid avatars first go through
        // ServerConfig.resolveMediaUrl.
        if (!passedAvatar.isNullOrBlank()) {
            ImageLoader(this).enqueue(
                ImageRequest.Builder(this).data(passedAvatar).target(binding.ivGroupAvatar)
                    .transformations(RoundedCornersTransformation(20f)).build()
            )
        }

        loadMembers()
    }

    /**
     * Fetches members, sorts them, sets myRole, applies row visibility, rebuilds the grid adapter
     * and then checks for a top-level group, in that order.
     */
    fun loadMembers() {
        launchApi {
            val resp = ApiClient.chat.getGroupMembers(groupId)
            handleResult(resp) { data ->
                members = (data ?: emptyList()).sortedBy {
                    when (it.role) { "OWNER" -> 0; "ADMIN" -> 1; else -> 2 }
                }
                binding.tvMemberCount.text = "成员 ${members.size} 人"

                // The caller is found by matching the stored user id against each member's userId.
                val me = members.find { it.userId == TokenStore.userId }
                myRole = me?.role ?: "MEMBER"
                val isAdmin = myRole == "OWNER" || myRole == "ADMIN"

                // 仅群主/管理员可见的功能
                binding.rowGroupMute.visibility = if (isAdmin) View.VISIBLE else View.GONE
                // The mute-all row and the add-all-customers row are shown to group owners and
                // admins only.
                binding.rowAddAllCustomers.visibility = if (isAdmin) View.VISIBLE else View.GONE

                // 添加期店长入口：隐藏
                binding.rowAddPlanOwners.visibility = View.GONE

                // 离开按钮：隐藏
                binding.btnLeave.visibility = View.GONE

                // 解散群按钮：仅总部/老板可见
                val systemRole = TokenStore.role?.trim()?.uppercase() ?: ""
                val isHqOrBoss = systemRole == "HQ_STAFF" || systemRole == "BOSS"
                binding.btnDisband.visibility = if (isHqOrBoss) View.VISIBLE else View.GONE

                // Only the first 18 sorted members are shown, so the owner and admins come first.
                // With 5 columns that fills three rows plus three cells of a fourth, while the
                // count text shows the full total.
                val adapter = MemberGridAdapter(members.take(18), isAdmin)
                binding.rvMembers.adapter = adapter

                // 检查是否为顶级群，如果是群主则显示子群管理
                checkIfTopLevelGroup()
            }
        }
    }

    /**
     * Asks for confirmation, then kicks the member and reloads the list so the grid and count
     * match the server.
     */
    private fun kickMember(userId: Long) {
        AlertDialog.Builder(this).setTitle("确认").setMessage("确定踢出该成员？")
            .setPositiveButton("确定") { _, _ ->
                launchApi {
                    val resp = ApiClient.chat.kickMember(groupId, userId)
                    handleResult(resp) { toast("已踢出"); loadMembers() }
                }
            }.setNegativeButton("取消", null).show()
    }

    private fun editGroupName() {
        // Uses the group role from the last member load, not the account role.
        if (myRole != "OWNER" && myRole != "ADMIN") { toast("仅群主/管理员可修改群昵称"); return }
        val input = EditText(this).apply { setText(binding.tvGroupName.text) }
        AlertDialog.Builder(this).setTitle("修改群昵称").setView(input)
            .setPositiveButton("保存") { _, _ ->
                val name = input.text.toString().trim()
                // A blank name is dropped without a message and the dialog simply closes.
                if (name.isNotBlank()) {
                    launchApi {
                        val resp = ApiClient.chat.updateGroupName(groupId, mapOf("name" to name))
                        handleResult(resp) {
                            binding.tvGroupName.text = name
                            toast("已修改")
                        }
                    }
                }
            }.setNegativeButton("取消", null).show()
    }

    private fun editAnnouncement() {
        if (myRole != "OWNER" && myRole != "ADMIN") { toast("仅群主/管理员可修改群公告"); return }
        val input = EditText(this).apply { setText(binding.tvAnnouncement.text); minLines = 3 }
        AlertDialog.Builder(this).setTitle("修改群公告").setView(input)
            .setPositiveButton("保存") { _, _ ->
                val text = input.text.toString().trim()
                // Unlike the name, a blank announcement is sent, and the label then falls back to
                // 暂无公告.
                launchApi {
                    val resp = ApiClient.chat.updateAnnouncement(groupId, mapOf("announcement" to text))
                    handleResult(resp) {
                        binding.tvAnnouncement.text = if (text.isBlank()) "暂无公告" else text
                        toast("已修改")
                    }
                }
            }.setNegativeButton("取消", null).show()
    }

    private fun showInviteCode() {
        launchApi {
            val resp = ApiClient.chat.createInviteLink(groupId)
            handleResult(resp) { data ->
                val code = data?.get("inviteCode")?.toString() ?: data?.get("code")?.toString() ?: "N/A"
                AlertDialog.Builder(this@GroupManageActivity).setTitle("邀请码")
                    .setMessage("邀请码: $code\n\n分享给好友即可加入群聊")
                    .setPositiveButton("复制") { _, _ ->
                        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The copied text is the code alone, without the surrounding message.
                        cm.setPrimaryClip(ClipData.newPlainText("invite", code))
                        toast("已复制")
                    }.setNegativeButton("关闭", null).show()
            }
        }
    }

    private fun addAllCustomers() {
        // The server does the work; per the message, groups over 500 members spill into a new
        // group.
        AlertDialog.Builder(this).setTitle("确认").setMessage("将绑定在本门店的全部客户加入群聊。若群满500人将自动创建新群。")
            .setPositiveButton("确定") { _, _ ->
                launchApi {
                    val resp = ApiClient.chat.addAllStoreCustomers(groupId)
                    handleResult(resp) { data ->
                        toast("已添加 ${(data?.get("added") as? Number)?.toInt() ?: 0} 人")
                        loadMembers()
                    }
                }
            }.setNegativeButton("取消", null).show()
    }

    private fun addPlanStoreOwners() {
        // The numeric keyboard still allows an empty entry, and toLongOrNull turns empty or
        // out-of-range text into null.
        val input = EditText(this).apply { hint = "输入运营期ID"; inputType = android.text.InputType.TYPE_CLASS_NUMBER }
        AlertDialog.Builder(this).setTitle("添加某期全部店长").setMessage("输入运营期ID，将该期所有门店的店长加入群聊")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                val planId = input.text.toString().trim().toLongOrNull()
                // This return leaves only the click lambda, and the dialog closes anyway.
                if (planId == null) { toast("请输入有效的运营期ID"); return@setPositiveButton }
                launchApi {
                    val resp = ApiClient.chat.addPlanStoreOwners(groupId, planId)
                    handleResult(resp) { data ->
                        toast("已添加 ${(data?.get("added") as? Number)?.toInt() ?: 0} 位店长")
                        loadMembers()
                    }
                }
            }.setNegativeButton("取消", null).show()
    }

    private fun leaveGroup() {
        AlertDialog.Builder(this).setTitle("确认").setMessage("确定退出群聊？")
            .setPositiveButton("确定") { _, _ ->
                launchApi { ApiClient.chat.leaveGroup(groupId); toast("已退出"); finish() }
            }.setNegativeButton("取消", null).show()
    }

    private fun disbandGroup() {
        // Visible only for HQ_STAFF or BOSS accounts, as set in loadMembers.
        AlertDialog.Builder(this).setTitle("确认").setMessage("确定解散该群聊？解散后所有成员将退出，且不可恢复。")
            .setPositiveButton("确定") { _, _ ->
                launchApi {
                    val resp = ApiClient.chat.disbandGroup(groupId)
                    handleResult(resp) { toast("已解散"); finish() }
                }
            }.setNegativeButton("取消", null).show()
    }

    /**
     * 检查是否为顶级群（无parentGroupId），如果是且自己是群主则显示子群管理
     */
    private fun checkIfTopLevelGroup() {
        // A missing or non-numeric parentGroupId counts as top-level. The card is only ever made
        // visible here, never hidden, and any error leaves it as the layout set it.
        launchApi {
            try {
                val resp = ApiClient.chat.getGroupDetail(groupId)
                if (resp.isSuccess && resp.data != null) {
                    val parentGroupId = (resp.data!!["parentGroupId"] as? Number)?.toLong()

                    runOnUiThread {
                        if (parentGroupId == null) {
                            // 这是顶级群
                            if (myRole == "OWNER") {
                                binding.cardSubGroups.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            } catch (e: Exception) { /* 忽略检查错误 */ }
        }
    }

    // 修改群头像 - 选择图片器
    private val avatarPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        // The picker is registered as a property initializer because activity result launchers
        // must be registered before the activity starts.
        launchApi {
            try {
                val stream = contentResolver.openInputStream(uri) ?: return@launchApi
                // The whole image is read into memory and sent as form field file named
                // avatar.jpg, whatever its real format.
                val bytes = stream.readBytes()
                stream.close()
                val body = bytes.toRequestBody("image/*".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", "avatar.jpg", body)
                val upResp = ApiClient.upload.upload(part)
                // The upload's data is taken as the stored avatar URL; a failure or a blank URL
                // stops here before the group is changed.
                if (!upResp.isSuccess || upResp.data.isNullOrBlank()) { runOnUiThread { toast("上传失败") }; return@launchApi }
                val avatarUrl = upResp.data!!
                // The grid is not reloaded; only the header avatar is redrawn, from the new URL.
                val avResp = ApiClient.chat.updateGroupAvatar(groupId, mapOf("avatar" to avatarUrl))
                if (!avResp.isSuccess) { runOnUiThread { toast("更新失败") }; return@launchApi }
                runOnUiThread {
                    toast("群头像已更新")
                    ImageLoader(this).enqueue(
                        ImageRequest.Builder(this).data(avatarUrl).target(binding.ivGroupAvatar)
                            .transformations(RoundedCornersTransformation(20f)).build()
                    )
                }
            } catch (e: Exception) { runOnUiThread { toast("更新失败: ${e.message}") } }
        }
    }

    /**
     * Limits the system picker to image types.
     */
    private fun pickGroupAvatar() { avatarPicker.launch("image/*") }

    // Grid adapter for member avatars
    inner class MemberGridAdapter(
        private val list: List<GroupMember>,
        private val isAdmin: Boolean
    ) : RecyclerView.Adapter<MemberGridAdapter.VH>() {
        /**
         * Caches the four child views of one grid cell so binding does not look them up again.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivAvatar: ShapeableImageView = v.findViewById(R.id.ivAvatar)
            val tvInitial: TextView = v.findViewById(R.id.tvInitial)
            val tvName: TextView = v.findViewById(R.id.tvName)
            val tvRole: TextView = v.findViewById(R.id.tvRole)
        }
        override fun getItemCount() = list.size
        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_group_member, parent, false))
        override fun onBindViewHolder(holder: VH, pos: Int) {
            val m = list[pos]
            // Members without a nickname show 用户 followed by their id, and the cell's initial is
            // the first character of that name.
            val name = m.nickname ?: "用户${m.userId}"
            holder.tvInitial.text = name.take(1)
            holder.tvName.text = name

            // Role
            val role = m.role ?: "MEMBER"
            // Only OWNER and ADMIN get a badge; a null role counts as MEMBER and hides it.
            if (role == "OWNER") {
                holder.tvRole.visibility = View.VISIBLE
                holder.tvRole.text = "群主"
                holder.tvRole.setTextColor(0xFFB84A3A.toInt())
                holder.tvRole.setBackgroundColor(0x1AD35B45)
            } else if (role == "ADMIN") {
                holder.tvRole.visibility = View.VISIBLE
                holder.tvRole.text = "管理员"
                holder.tvRole.setTextColor(0xFFD4A84B.toInt())
                holder.tvRole.setBackgroundColor(0x1AD4A84B)
            } else {
                holder.tvRole.visibility = View.GONE
            }

            // Avatar
            val avatarUrl = m.avatar?.let { ServerConfig.resolveMediaUrl(it) }
            // Both views are set in each branch because holders are reused, and a cell recycled
            // from a member with an avatar would otherwise keep showing it.
            if (!avatarUrl.isNullOrBlank()) {
                holder.ivAvatar.visibility = View.VISIBLE
                holder.tvInitial.visibility = View.GONE
                ImageLoader(holder.itemView.context).enqueue(
                    ImageRequest.Builder(holder.itemView.context).data(avatarUrl).target(holder.ivAvatar).build()
                )
            } else {
                holder.ivAvatar.visibility = View.GONE
                holder.tvInitial.visibility = View.VISIBLE
            }

            // Click → profile sheet
            holder.ivAvatar.setOnClickListener {
                // Passes the caller's group role so the sheet can offer actions for it.
                MemberProfileBottomSheet.show(
                    this@GroupManageActivity, groupId, m.userId, myRole)
            }
            // Admin long-press → quick actions
            if (isAdmin && m.userId != TokenStore.userId && role != "OWNER") {
                // Long-press is offered only when the caller is an admin or owner, the target is
                // someone else and the target is not the owner; the callback reloads members after
                // an action.
                holder.ivAvatar.setOnLongClickListener {
                    MemberProfileBottomSheet.showMemberActionDialog(
                        this@GroupManageActivity, groupId, m.userId, name, role, myRole
                    ) { loadMembers() }
                    // Returning true consumes the long press so no click follows it.
                    true
                }
            } else {
                // The listener is cleared because a reused holder may still carry one from an
                // earlier member.
                holder.ivAvatar.setOnLongClickListener(null)
            }
        }
    }
}
