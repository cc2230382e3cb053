/*
 * Deletes a message server-side, toasts, then reloads the message list; a refusal is shown instead.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

internal suspend fun ChatActivity.deleteMessageAndReload(messageId: Long) {
    handleResult(ApiClient.chat.deleteMessage(messageId)) {
        toast("已删除")
        loadMessages()
    }
}
