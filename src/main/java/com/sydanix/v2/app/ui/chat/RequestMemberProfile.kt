/*
 * Fetches one member's profile within a group as an untyped map through the chat API.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun requestMemberProfile(
    groupId: Long,
    targetUserId: Long
): ApiResult<Map<String, Any?>> =
    ApiClient.chat.getMemberProfile(groupId, targetUserId)
