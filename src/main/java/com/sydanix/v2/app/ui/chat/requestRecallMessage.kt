/*
 * Sends the chat API a recall for one message in this activity's group.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun GroupChatActivity.requestRecallMessage(
    messageId: Long
): ApiResult<Void> = ApiClient.chat.recallGroupMessage(groupId, messageId)
