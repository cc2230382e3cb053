/*
 * Builds and shows group-member bottom sheets and action dialogs with programmatically created
 * views rather than XML layouts. show() validates the IDs and starts showMemberProfile on the
 * activity's lifecycle scope. presentSheet() turns an already-fetched profile map into the full
 * sheet, and showSimpleUserInfo() builds a lighter sheet from just an ID and a nickname. The
 * logged-in user's ID and system role come from TokenStore, and the viewer's group role is passed
 * in; together they decide which action buttons appear. Mute and role changes run as coroutines
 * through runApi, and some reopen the sheet afterwards so it shows fresh data.
 */
package com.sydanix.v2.app.ui.chat

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.util.ReportHelper

import kotlinx.coroutines.launch

/**
 * 成员资料弹窗（BottomSheetDialog）
 */
object MemberProfileBottomSheet {

    private val SYSTEM_ROLE_LABELS = mapOf(
        "BOSS" to "老板",
        "HQ_STAFF" to "总部员工",
        "STORE_OWNER" to "门店店长",
        "STORE_MANAGER" to "门店经理",
        "STORE_EMPLOYEE" to "门店员工",
        "DEPUTY_MANAGER" to "副店长",
        "ADMIN" to "管理员",
        "MEMBER" to "会员",
        "CUSTOMER" to "客户"
    )
    private val GROUP_ROLE_LABELS = mapOf(
        "OWNER" to "群主",
        "ADMIN" to "群管理员",
        "MEMBER" to "群成员"
    )

    /**
     * These ARGB literals exceed Int.MAX_VALUE, so Kotlin types them as Long. toInt() keeps the
     * same 32 bits as the Int color that the View APIs expect.
     */
    private const val TEXT_PRIMARY = 0xFF2A2A28.toInt()
    private const val TEXT_SECONDARY = 0xFF8C8A82.toInt()
    private const val ACCENT = 0xFF5A8A5C.toInt()
    private const val BG_CARD = 0xFFFFFFFF.toInt()

    /**
     * Internal so other code in the module can reuse the short toast.
     */
    internal fun toast(activity: AppCompatActivity, msg: String) =
        android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show()

    /**
     * Coroutines launched here are tied to the activity's lifecycleScope, so they are cancelled
     * when the activity is destroyed. Work still running at that point never completes.
     */
    private fun runApi(activity: AppCompatActivity, block: suspend () -> Unit) {
        activity.lifecycleScope.launch { block() }
    }

    /** 显示成员资料；viewerGroupRole 决定权限（OWNER/ADMIN 可禁言，OWNER 可设管理员） */
    fun show(
        activity: AppCompatActivity,
        groupId: Long,
        targetUserId: Long,
        viewerGroupRole: String?
    ) {
        // A non-positive group or user ID returns silently: no request is made and no sheet
        // appears.
        if (groupId <= 0 || targetUserId <= 0) return
        // Fetching and displaying are handed to showMemberProfile, which runs inside the
        // activity's lifecycle coroutine.
        runApi(activity) {
            showMemberProfile(activity, groupId, targetUserId, viewerGroupRole)
        }
    }

    /**
     * Builds the whole sheet from a profile map that the caller has already fetched. Every
     * button's visibility is decided once, here, from values captured at build time.
     */
    internal fun presentSheet(
        activity: AppCompatActivity,
        groupId: Long,
        targetUserId: Long,
        viewerGroupRole: String?,
        profile: Map<String, Any?>
    ) {
        // A null viewer role counts as MEMBER, so no admin actions appear. Uppercasing makes every
        // later role comparison case-insensitive.
        val viewerRole = (viewerGroupRole ?: "MEMBER").uppercase()
        // This is the logged-in user's system role, not the target's. Blank or null becomes an
        // empty string, which matches no role in the sets below.
        val sysRole = (TokenStore.role ?: "").trim().uppercase()
        val isViewerAdmin = viewerRole in setOf("OWNER", "ADMIN")
        val isViewerOwner = viewerRole == "OWNER"
        // When the target is the viewer, the sheet hides private chat, report, mute and role
        // actions.
        val isSelf = targetUserId == TokenStore.userId
        val targetSysRole = (profile["role"]?.toString() ?: "").uppercase()
        // Either condition is enough. A STORE_EMPLOYEE viewing a STORE_OWNER can message them, but
        // a STORE_EMPLOYEE viewing another employee cannot.
        val canPrivateChat = sysRole in setOf("BOSS", "HQ_STAFF", "AREA_MANAGER", "STORE_OWNER") || targetSysRole == "STORE_OWNER"

        // A missing or blank nickname becomes a label built from the ID, e.g. target 42 gives
        // "用户42". That keeps nickname non-empty for the avatar initial.
        val nickname = profile["nickname"]?.toString()?.takeIf { it.isNotBlank() } ?: "用户$targetUserId"
        val publicId = profile["publicId"]?.toString()?.takeIf { it.isNotBlank() }
        val avatar = profile["avatar"]?.toString()
        val groupRole = (profile["groupRole"]?.toString() ?: "MEMBER").uppercase()
        // Only a real Boolean true counts as muted. A string "true" or a number in the map
        // compares unequal, so the member is shown as not muted.
        val muted = profile["muted"] == true
        // Keeps only the first ten characters of the value. A missing value shows a dash.
        val joinedAt = profile["joinedAt"]?.toString()?.take(10) ?: "—"

        // density converts dp to pixels. At density 3.0, pad = 60 px and the avatar box is 216 px
        // square.
        val density = activity.resources.displayMetrics.density
        val pad = (20 * density).toInt()
        val sheet = BottomSheetDialog(activity)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, (24 * density).toInt())
            setBackgroundColor(BG_CARD)
        }

        // 头像（72dp）：圆形，无图时显示昵称首字
        val avatarContainer = FrameLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams((72 * density).toInt(), (72 * density).toInt()).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                bottomMargin = (12 * density).toInt()
            }
        }
        // The image view and the text fallback fill the same FrameLayout. The image has the circle
        // drawable as its background, so the circle shows even before any image loads.
        val ivAvatar = com.google.android.material.imageview.ShapeableImageView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundResource(R.drawable.bg_avatar_circle)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // Shows the first character of the nickname while no avatar URL is available.
        val tvAvatarFallback = TextView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            gravity = android.view.Gravity.CENTER
            text = nickname.take(1)
            setTextSize(24f)
            setTextColor(TEXT_PRIMARY)
            typeface = android.graphics.Typeface.DEFAULT_BOLD
        }
        // The image is added before the text, so the fallback letter draws on top until it is
        // hidden.
        avatarContainer.addView(ivAvatar)
        avatarContainer.addView(tvAvatarFallback)
        root.addView(avatarContainer)

        // A load is queued only for a non-blank resolved URL. The fallback letter is hidden as
        // soon as the request is enqueued, whatever the load later does.
        fullUrl(avatar)?.takeIf { it.isNotBlank() }?.let { url ->
            coil.Coil.imageLoader(ivAvatar.context).enqueue(
                coil.request.ImageRequest.Builder(ivAvatar.context)
                    .data(url).target(ivAvatar).crossfade(true).build()
            )
            tvAvatarFallback.visibility = View.GONE
        }

        // 昵称（粗体 18sp）
        root.addView(TextView(activity).apply {
            text = nickname
            setTextSize(18f)
            setTextColor(TEXT_PRIMARY)
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            gravity = android.view.Gravity.CENTER
        })
        // ID（13sp 次要色）
        root.addView(TextView(activity).apply {
            // The publicId is shown when present; otherwise the internal numeric user ID is shown
            // under a different label.
            text = if (publicId != null) "ID: $publicId" else "用户ID: $targetUserId"
            setTextSize(13f)
            setTextColor(TEXT_SECONDARY)
            gravity = android.view.Gravity.CENTER
            setPadding(0, (4 * density).toInt(), 0, (12 * density).toInt())
        })

        // 信息行：左灰标签 + 右黑值（统一样式）
        fun addInfoRow(label: String, value: String) {
            root.addView(LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                minimumHeight = (36 * density).toInt()
                gravity = android.view.Gravity.CENTER_VERTICAL
                addView(TextView(activity).apply {
                    text = label
                    setTextSize(14f)
                    setTextColor(TEXT_SECONDARY)
                    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                })
                addView(TextView(activity).apply {
                    text = value
                    setTextSize(14f)
                    setTextColor(TEXT_PRIMARY)
                    gravity = android.view.Gravity.END
                })
            })
        }
        // Lookup order is mapped label, then raw code, then a dash if the code is blank.
        val sysRoleText = SYSTEM_ROLE_LABELS[targetSysRole] ?: targetSysRole.ifBlank { "—" }
        val groupRoleText = GROUP_ROLE_LABELS[groupRole] ?: groupRole
        addInfoRow("系统角色", sysRoleText)
        addInfoRow("群角色", groupRoleText)
        addInfoRow("入群时间", joinedAt)
        addInfoRow("禁言状态", if (muted) "已禁言" else "正常")

        // 分割线
        root.addView(View(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (1 * density).toInt()
            ).apply {
                topMargin = (12 * density).toInt()
                bottomMargin = (12 * density).toInt()
            }
            // The divider height is (1 × density) truncated, so at a density below 1.0 it becomes
            // 0 px and is not drawn.
            setBackgroundColor(0xFFE5E1D6.toInt())
        })

        // Buttons are appended to root in call order, so the order of the if-blocks below is the
        // on-screen order. Close always comes last.
        fun addActionBtn(text: String, color: Int = TEXT_PRIMARY, onClick: () -> Unit) {
            root.addView(TextView(activity).apply {
                this.text = text
                setTextSize(16f)
                setTextColor(color)
                gravity = android.view.Gravity.CENTER
                minHeight = (48 * density).toInt()
                setOnClickListener { onClick() }
            })
        }

        // The sheet is dismissed first, then the chat opens. The group ID and the normalized
        // viewer role travel as extras.
        if (canPrivateChat && !isSelf) {
            addActionBtn("发私信") {
                sheet.dismiss()
                val intent = android.content.Intent(activity, ChatActivity::class.java).apply {
                    putExtra("target_user_id", targetUserId)
                    putExtra("target_name", nickname)
                    putExtra("group_id", groupId)
                    putExtra("viewer_group_role", viewerRole)
                }
                activity.startActivity(intent)
            }
        }
        // The report subject is labelled with the group, as "群#" followed by the group ID.
        if (!isSelf) {
            addActionBtn("举报此人", 0xFFB84A3A.toInt()) {
                sheet.dismiss()
                ReportHelper.showReportDialog(
                    activity,
                    ReportHelper.userSubject("群#$groupId", targetUserId, nickname)
                )
            }
        }
        // Only OWNER or ADMIN viewers see this button, never on themselves and never against the
        // group owner.
        if (isViewerAdmin && !isSelf && groupRole != "OWNER") {
            addActionBtn(if (muted) "解除禁言" else "禁言", ACCENT) {
                // Unmuting runs at once without a picker. A new mute first asks for a duration;
                // its onDone dismisses this sheet and calls show() again so the sheet reloads the
                // updated state.
                if (muted) {
                    runApi(activity) {
                        unmuteBlock(activity, sheet, groupId, targetUserId, viewerGroupRole)()
                    }
                } else {
                    showMuteDurationPicker(activity, groupId, targetUserId) {
                        sheet.dismiss()
                        show(activity, groupId, targetUserId, viewerGroupRole)
                    }
                }
            }
        }
        // Only the owner can toggle admin status, and never on themselves or on another OWNER.
        if (isViewerOwner && !isSelf && groupRole != "OWNER") {
            addActionBtn(if (groupRole == "ADMIN") "取消管理员" else "设为管理员", ACCENT) {
                // The new role is derived from groupRole as captured when the sheet was built:
                // ADMIN becomes MEMBER, anything else becomes ADMIN.
                val newRole = if (groupRole == "ADMIN") "MEMBER" else "ADMIN"
                runApi(activity) {
                    changeRoleBlock(activity, newRole, sheet, groupId, targetUserId, viewerGroupRole)()
                }
            }
        }
        addActionBtn("关闭", TEXT_SECONDARY) { sheet.dismiss() }

        sheet.setContentView(root)
        // Skipped when the dialog has no window.
        sheet.window?.setNavigationBarColor(0xFFFFFFFF.toInt())
        sheet.show()
        (root.parent as? View)?.setBackgroundColor(BG_CARD)
    }

    /**
     * labels and minutes are parallel arrays indexed by the tapped position. Adding or reordering
     * an entry requires the same change in both.
     */
    internal fun showMuteDurationPicker(activity: AppCompatActivity, groupId: Long, targetUserId: Long, onDone: () -> Unit) {
        val labels = arrayOf("10分钟", "1小时", "12小时", "24小时", "永久")
        // The "永久" option sends 365 × 24 × 60 = 525600 minutes.
        val minutes = intArrayOf(10, 60, 720, 1440, 365 * 24 * 60)
        AlertDialog.Builder(activity)
            .setTitle("选择禁言时长")
            .setItems(labels) { _, which ->
                runApi(activity) {
                    // The call receives both the label array and the matching minute count for the
                    // chosen index.
                    applyMute(activity, groupId, targetUserId, minutes[which], labels[which], onDone)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 成员操作菜单（禁言/设管理员） */
    fun showMemberActionDialog(
        activity: AppCompatActivity,
        groupId: Long,
        targetUserId: Long,
        nickname: String,
        targetGroupRole: String,
        viewerGroupRole: String,
        onChanged: (() -> Unit)? = null
    ) {
        // This menu variant needs no profile fetch. It exits silently unless the viewer is OWNER
        // or ADMIN, the target is someone else, and the target is not OWNER.
        val viewerRole = viewerGroupRole.uppercase()
        if (viewerRole !in setOf("OWNER", "ADMIN")) return
        if (targetUserId == TokenStore.userId) return
        if (targetGroupRole.uppercase() == "OWNER") return

        val options = mutableListOf<Pair<String, () -> Unit>>()
        options.add("禁言10分钟" to { doMute(activity, groupId, targetUserId, 10, onChanged) })
        options.add("禁言1小时" to { doMute(activity, groupId, targetUserId, 60, onChanged) })
        options.add("禁言12小时" to { doMute(activity, groupId, targetUserId, 720, onChanged) })
        options.add("禁言24小时" to { doMute(activity, groupId, targetUserId, 1440, onChanged) })
        options.add("永久禁言" to { doMute(activity, groupId, targetUserId, 365 * 24 * 60, onChanged) })
        // Only owners get the extra admin toggle, chosen from targetGroupRole compared
        // case-insensitively.
        if (viewerRole == "OWNER") {
            val isAdmin = targetGroupRole.uppercase() == "ADMIN"
            options.add(if (isAdmin) "取消管理员" to { runApi(activity) { applyMemberRole(activity, groupId, targetUserId, "MEMBER", onChanged) } }
                else "设为管理员" to { runApi(activity) { applyMemberRole(activity, groupId, targetUserId, "ADMIN", onChanged) } })
        }

        AlertDialog.Builder(activity)
            .setTitle(nickname)
            .setItems(options.map { it.first }.toTypedArray()) { _, which -> options[which].second() }
            .show()
    }

    /**
     * Runs muteMember on the lifecycle scope and forwards onChanged so the caller can refresh.
     */
    private fun doMute(activity: AppCompatActivity, groupId: Long, targetUserId: Long, mins: Int, onChanged: (() -> Unit)?) {
        runApi(activity) {
            doMuteBlock(activity, onChanged, groupId, targetUserId, mins)()
        }
    }

    /** 精简资料：可发私信、查看详细资料、举报。 */
    fun showSimpleUserInfo(
        activity: AppCompatActivity,
        userId: Long,
        nickname: String?,
        showPrivateChat: Boolean = true,
        reportContext: String = "私聊"
    ) {
        // Builds its sheet from just the ID and nickname, with no profile request, so it shows no
        // roles, avatar or mute state.
        val name = nickname?.takeIf { it.isNotBlank() } ?: "用户$userId"
        val density = activity.resources.displayMetrics.density
        val pad = (20 * density).toInt()
        val sheet = BottomSheetDialog(activity)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, (24 * density).toInt())
            setBackgroundColor(BG_CARD)
        }
        root.addView(TextView(activity).apply {
            text = name
            setTextSize(18f)
            setTextColor(TEXT_PRIMARY)
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            gravity = android.view.Gravity.CENTER
        })
        root.addView(TextView(activity).apply {
            text = "用户ID: $userId"
            setTextSize(13f)
            setTextColor(TEXT_SECONDARY)
            gravity = android.view.Gravity.CENTER
            setPadding(0, (8 * density).toInt(), 0, (16 * density).toInt())
        })
        // Unlike presentSheet, only the viewer's own system role counts here, because the target's
        // role is not known.
        val sysRole = (TokenStore.role ?: "").trim().uppercase()
        val canPrivateChat = sysRole in setOf("BOSS", "HQ_STAFF", "AREA_MANAGER", "STORE_OWNER")
        // The private-chat button needs both the caller's flag and an eligible role.
        if (showPrivateChat && canPrivateChat) {
            root.addView(TextView(activity).apply {
                text = "发私信"
                setTextSize(16f)
                setTextColor(ACCENT)
                gravity = android.view.Gravity.CENTER
                minHeight = (48 * density).toInt()
                setOnClickListener(MemberPrimaryActionListener(sheet, activity, userId, name))
            })
        }
        root.addView(TextView(activity).apply {
            text = "查看详细资料"
            setTextSize(16f)
            setTextColor(TEXT_PRIMARY)
            gravity = android.view.Gravity.CENTER
            minHeight = (48 * density).toInt()
            setOnClickListener(MemberSecondaryActionListener(sheet, activity, userId, name))
        })
        // The report action is hidden when the user is viewing their own info.
        if (userId != TokenStore.userId) {
            root.addView(TextView(activity).apply {
                text = "举报此人"
                setTextSize(16f)
                setTextColor(0xFFB84A3A.toInt())
                gravity = android.view.Gravity.CENTER
                minHeight = (48 * density).toInt()
                setOnClickListener(MemberExtraActionListener(sheet, activity, reportContext, userId, name))
            })
        }
        root.addView(TextView(activity).apply {
            text = "关闭"
            setTextSize(16f)
            setTextColor(TEXT_SECONDARY)
            gravity = android.view.Gravity.CENTER
            minHeight = (48 * density).toInt()
            setOnClickListener { sheet.dismiss() }
        })
        // After show(), the parent of root (the dialog's container) gets the same opaque
        // background as the card.
        sheet.setContentView(root)
        sheet.window?.setNavigationBarColor(0xFFFFFFFF.toInt())
        sheet.show()
        (root.parent as? View)?.setBackgroundColor(BG_CARD)
    }

    /** 发私信：关闭弹窗后打开与 id 的私聊，text 为对方名字 */
    internal fun onPrimaryActionClick(dialog: BottomSheetDialog, activity: AppCompatActivity, id: Long, text: String, view: View) {
        dialog.dismiss()
        // This intent carries no group ID or viewer role, unlike the group sheet's private-chat
        // intent.
        val intent = android.content.Intent(activity, ChatActivity::class.java).apply {
            putExtra("target_user_id", id)
            putExtra("target_name", text)
        }
        activity.startActivity(intent)
    }

    /** 查看详细资料 */
    internal fun onSecondaryActionClick(dialog: BottomSheetDialog, activity: AppCompatActivity, id: Long, text: String, view: View) {
        dialog.dismiss()
        // If startActivity throws, for example because the activity cannot be resolved, the user
        // sees a toast instead of a crash.
        try {
            val intent = android.content.Intent(activity, UserProfilePreviewActivity::class.java).apply {
                putExtra("user_id", id)
                putExtra("nickname", text)
            }
            activity.startActivity(intent)
        } catch (e: Exception) { toast(activity, "无法查看资料") }
    }

    /** 举报：text 为举报场景，extraText 为对方名字 */
    internal fun onExtraActionClick(dialog: BottomSheetDialog, activity: AppCompatActivity, text: String, id: Long, extraText: String, view: View) {
        dialog.dismiss()
        ReportHelper.showReportDialog(activity, ReportHelper.userSubject(text, id, extraText))
    }

    private fun fullUrl(url: String?) = ServerConfig.resolveMediaUrl(url)
}
