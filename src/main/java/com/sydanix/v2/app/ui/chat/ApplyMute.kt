/*
 * Mutes a member on the IO dispatcher, then toasts the result; onDone runs only after a successful
 * mute.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyMute(
    activity: AppCompatActivity,
    groupId: Long,
    targetUserId: Long,
    minutes: Int,
    label: String,
    onDone: () -> Unit
) {
    val result = withContext(Dispatchers.IO) {
        requestMute(groupId, targetUserId, minutes)
    }
    if (result.isSuccess) {
        // label is display text only; the server sees minutes, so callers must keep the two
        // consistent.
        MemberProfileBottomSheet.toast(activity, "已禁言$label")
        onDone()
    } else {
        MemberProfileBottomSheet.toast(activity, result.message ?: "禁言失败")
    }
}
