/*
 * Recalls a message server-side, toasts, then reloads the message list; a refusal is shown instead.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

internal suspend fun ChatActivity.recallMessageAndReload(messageId: Long) {
    handleResult(ApiClient.chat.recallMessage(messageId)) {
        toast("已撤回")
        loadMessages()
    }
}
