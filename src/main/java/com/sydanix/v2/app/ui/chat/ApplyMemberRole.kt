/*
 * Changes a member's role on the IO dispatcher, then toasts the outcome and, on success only, runs
 * the optional onChanged callback.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyMemberRole(
    activity: AppCompatActivity,
    groupId: Long,
    targetUserId: Long,
    role: String,
    onChanged: (() -> Unit)?
) {
    val result = withContext(Dispatchers.IO) {
        requestMemberRole(groupId, targetUserId, role)
    }
    if (result.isSuccess) {
        // Any role other than exactly "ADMIN", such as "MEMBER", gets the removed-admin message.
        MemberProfileBottomSheet.toast(
            activity,
            if (role == "ADMIN") "已设为管理员" else "已取消管理员"
        )
        onChanged?.invoke()
    } else {
        MemberProfileBottomSheet.toast(activity, result.message ?: "操作失败")
    }
}
