/*
 * Sends a role change for one group member, wrapping the role string in a single-key request body.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun requestMemberRole(
    groupId: Long,
    targetUserId: Long,
    role: String
): ApiResult<Map<String, Any?>> =
    ApiClient.chat.setMemberRole(groupId, targetUserId, mapOf("role" to role))
