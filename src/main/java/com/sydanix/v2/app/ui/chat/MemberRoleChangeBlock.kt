/*
 * Builds a suspend action that sends a new group role on the IO dispatcher and, on success, closes
 * and reopens the profile sheet with unchanged arguments.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydanix.v2.app.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sets the member's group role, then reopens the sheet so it shows the new state.
internal fun changeRoleBlock(
    activity: AppCompatActivity,
    newRole: String,
    dialog: BottomSheetDialog,
    groupId: Long,
    targetUserId: Long,
    viewerGroupRole: String?
): suspend () -> Unit = {
    val res = withContext(Dispatchers.IO) {
        // newRole is sent as given, with no check on this side.
        ApiClient.chat.setMemberRole(groupId, targetUserId, mapOf("role" to newRole))
    }
    if (res.isSuccess()) {
        // The toast text depends on an exact match: "ADMIN" picks the first message, and any other
        // string, including lowercase "admin", picks the second.
        MemberProfileBottomSheet.toast(activity, if (newRole == "ADMIN") "\u5df2\u8bbe\u4e3a\u7ba1\u7406\u5458" else "\u5df2\u53d6\u6d88\u7ba1\u7406\u5458")
        dialog.dismiss()
        // viewerGroupRole is passed unchanged, so the viewer's own role is not refreshed here.
        MemberProfileBottomSheet.show(activity, groupId, targetUserId, viewerGroupRole)
    } else {
        // On failure the sheet stays open and shows the server message or a fixed fallback.
        MemberProfileBottomSheet.toast(activity, res.message ?: "\u64cd\u4f5c\u5931\u8d25")
    }
}
