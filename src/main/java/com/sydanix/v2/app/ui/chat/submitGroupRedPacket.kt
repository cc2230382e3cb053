/*
 * Sends a group red packet using the amount, count and split type chosen in the dialog, then
 * reports the outcome with a toast.
 */
package com.sydanix.v2.app.ui.chat

import android.app.Dialog
import android.widget.Button
import com.sydanix.v2.app.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupChatActivity.submitGroupRedPacket(
    dialog: Dialog,
    btnSend: Button,
    cents: Long,
    count: Int,
    selectedType: String
) {
    try {
        val body = mapOf(
            "totalCents" to cents,
            "totalCount" to count,
            "splitType"  to selectedType,
            "greeting"   to "恭喜发财"
        )
        // Runs the network request on the IO dispatcher, so the caller's context is not blocked
        // while it waits.
        val result = withContext(Dispatchers.IO) {
            ApiClient.chat.createGroupRedPacket(groupId, body)
        }
        if (result.isSuccess) {
            toast("红包已发送")
            dialog.dismiss()
            // Calls pollNew one second later through handler, so the chat refreshes after the
            // send.
            handler.postDelayed({ pollNew() }, 1000)
        } else {
            toast(result.message ?: "发送失败")
        }
    } catch (e: Exception) {
        toast("发送失败: ${e.message}")
    } finally {
        // This runs after success, failure or an exception, so the button is always re-enabled
        // with its label restored.
        btnSend.isEnabled = true
        btnSend.text = "塞钱进红包"
    }
}
