/*
 * Loads a member profile on the IO dispatcher, then back on the caller's context either toasts the
 * failure message or opens the profile sheet with the loaded data.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showMemberProfile(
    activity: AppCompatActivity,
    groupId: Long,
    targetUserId: Long,
    viewerRole: String?
) {
    val profileResult = withContext(Dispatchers.IO) {
        requestMemberProfile(groupId, targetUserId)
    }
    val profile = profileResult.data
    // Null data counts as failure even when isSuccess is true, so presentSheet only receives a
    // non-null profile.
    if (!profileResult.isSuccess || profile == null) {
        MemberProfileBottomSheet.toast(activity, profileResult.message ?: "加载资料失败")
        return
    }
    MemberProfileBottomSheet.presentSheet(
        activity, groupId, targetUserId, viewerRole, profile
    )
}
