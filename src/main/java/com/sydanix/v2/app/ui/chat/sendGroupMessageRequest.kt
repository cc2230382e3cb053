/*
 * Packs the message type, nullable content and mention ids into a send request and posts it to
 * this activity's group.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.GroupMessageSendRequest

internal suspend fun GroupChatActivity.sendGroupMessageRequest(
    type: String,
    content: String?,
    mentions: List<Long>?
): ApiResult<Any> {
    // The third constructor parameter keeps its default value
    val sendRequest = GroupMessageSendRequest(
        messageType = type,
        content = content,
        mentions = mentions
    )
    // The groupId is passed beside the request, not inside it.
    return ApiClient.chat.sendGroupMessage(groupId, sendRequest)
}
