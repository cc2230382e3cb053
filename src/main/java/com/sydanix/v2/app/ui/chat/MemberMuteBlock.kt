/*
 * Builds a suspend action without running it: when invoked, it sends the request on the IO
 * dispatcher, then reports the result back in the caller's coroutine context.
 */
package com.sydanix.v2.app.ui.chat

import androidx.appcompat.app.AppCompatActivity
import com.sydanix.v2.app.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Mutes the member for the given number of minutes, then reports the outcome.
internal fun doMuteBlock(
    activity: AppCompatActivity,
    onChanged: (() -> Unit)?,
    groupId: Long,
    targetUserId: Long,
    minutes: Int
): suspend () -> Unit = {
    val res = withContext(Dispatchers.IO) {
        // The body sets mute to true and carries the duration, so minutes = 30 sends {"mute":
        // true, "minutes": 30}.
        ApiClient.chat.muteMember(groupId, targetUserId, mapOf("mute" to true, "minutes" to minutes))
    }
    if (res.isSuccess()) {
        MemberProfileBottomSheet.toast(activity, "\u5df2\u7981\u8a00")
        // onChanged may be null, and it runs only after a successful response.
        onChanged?.invoke()
    } else {
        // A null server message falls back to a fixed text.
        MemberProfileBottomSheet.toast(activity, res.message ?: "\u7981\u8a00\u5931\u8d25")
    }
}
