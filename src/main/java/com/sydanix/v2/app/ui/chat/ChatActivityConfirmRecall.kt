/*
 * Recalls a message server-side, toasts, then reloads the message list.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

internal suspend fun ChatActivity.recallMessageAndReload(messageId: Long) {
    ApiClient.chat.recallMessage(messageId)
    toast("已撤回")
    loadMessages()
}
