/*
 * Deletes a message on the IO dispatcher, then toasts and reloads the messages; any thrown
 * exception becomes a failure toast instead.
 */
package com.sydanix.v2.app.ui.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupChatActivity.confirmDeleteMessage(messageId: Long) {
    try {
        withContext(Dispatchers.IO) { requestDeleteMessage(messageId) }
        toast("已删除")
        loadMessages()
    } catch (e: Exception) {
        toast("删除失败: ${e.message}")
    }
}
