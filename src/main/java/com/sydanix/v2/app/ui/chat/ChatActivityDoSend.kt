/*
 * Sends a typed chat message to the activity's targetUserId and returns the ApiResult for the
 * caller to inspect.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.ChatMessage
import com.sydanix.v2.app.data.model.ChatSendRequest

internal suspend fun ChatActivity.sendChatMessage(type: String, content: String): ApiResult<ChatMessage> =
    ApiClient.chat.sendMessage(ChatSendRequest(targetUserId, type, content))
