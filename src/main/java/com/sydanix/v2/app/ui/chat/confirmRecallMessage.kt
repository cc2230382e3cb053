/*
 * Recalls a message on the IO dispatcher, then toasts and reloads the messages; a refusal or a
 * thrown exception becomes a failure toast instead.
 */
package com.sydanix.v2.app.ui.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupChatActivity.confirmRecallMessage(messageId: Long) {
    try {
        val resp = withContext(Dispatchers.IO) { requestRecallMessage(messageId) }
        if (resp.isSuccess) {
            toast("已撤回")
            loadMessages()
        } else toast("撤回失败: ${resp.message}")
    } catch (e: Exception) {
        toast("撤回失败: ${e.message}")
    }
}
