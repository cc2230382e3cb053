/*
 * Fetches the member list of this activity's group from the chat API.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.data.model.GroupMember

internal suspend fun GroupChatActivity.fetchGroupMembers(): ApiResult<List<GroupMember>> =
    ApiClient.chat.getGroupMembers(groupId)
