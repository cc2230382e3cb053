/*
 * Builds a suspend action that clears a member's mute on the IO dispatcher and, on success,
 * rebuilds the profile sheet; nothing happens until the caller invokes it.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydanix.v2.app.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Lifts the mute, then reopens the sheet so it shows the new state.
internal fun unmuteBlock(
    activity: AppCompatActivity,
    dialog: BottomSheetDialog,
    groupId: Long,
    targetUserId: Long,
    viewerGroupRole: String?
): suspend () -> Unit = {
    val res = withContext(Dispatchers.IO) {
        // Only the mute flag is sent; no duration goes with an unmute.
        ApiClient.chat.muteMember(groupId, targetUserId, mapOf("mute" to false))
    }
    if (res.isSuccess()) {
        MemberProfileBottomSheet.toast(activity, "\u5df2\u89e3\u9664\u7981\u8a00")
        // The old sheet is closed before show opens a fresh one with the same group, member and
        // viewer role.
        dialog.dismiss()
        MemberProfileBottomSheet.show(activity, groupId, targetUserId, viewerGroupRole)
    } else {
        // A null server message falls back to a fixed text, and the sheet stays open on failure.
        MemberProfileBottomSheet.toast(activity, res.message ?: "\u64cd\u4f5c\u5931\u8d25")
    }
}
