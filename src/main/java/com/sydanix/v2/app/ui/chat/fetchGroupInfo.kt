/*
 * Fetches this activity's group details from the chat API as a ChatGroup result.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.ChatGroup

internal suspend fun GroupChatActivity.fetchGroupInfo(): ApiResult<ChatGroup> =
    ApiClient.chat.getGroupInfo(groupId)
