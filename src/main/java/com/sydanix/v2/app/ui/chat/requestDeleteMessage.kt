/*
 * Sends the chat API a delete for one message in this activity's group.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun GroupChatActivity.requestDeleteMessage(
    messageId: Long
): ApiResult<Void> = ApiClient.chat.deleteGroupMessage(groupId, messageId)
