/*
 * Marks the activity's current group as read through the chat API and returns the result.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun GroupChatActivity.markGroupAsRead(): ApiResult<Void> {
    return ApiClient.chat.markGroupRead(groupId)
}
