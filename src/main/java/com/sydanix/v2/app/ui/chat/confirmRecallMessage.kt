/*
 * Recalls a message on the IO dispatcher, then toasts and reloads the messages; any thrown
 * exception becomes a failure toast instead.
 */
package com.sydanix.v2.app.ui.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupChatActivity.confirmRecallMessage(messageId: Long) {
    try {
        withContext(Dispatchers.IO) { requestRecallMessage(messageId) }
        toast("已撤回")
        loadMessages()
    } catch (e: Exception) {
        toast("撤回失败: ${e.message}")
    }
}
