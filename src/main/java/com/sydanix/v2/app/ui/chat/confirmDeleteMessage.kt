/*
 * Deletes a message on the IO dispatcher, then toasts and reloads the messages; a refusal or a
 * thrown exception becomes a failure toast instead.
 */
package com.sydanix.v2.app.ui.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupChatActivity.confirmDeleteMessage(messageId: Long) {
    try {
        val resp = withContext(Dispatchers.IO) { requestDeleteMessage(messageId) }
        if (resp.isSuccess) {
            toast("已删除")
            loadMessages()
        } else toast("删除失败: ${resp.message}")
    } catch (e: Exception) {
        toast("删除失败: ${e.message}")
    }
}
