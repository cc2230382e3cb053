/*
 * Mutes a group member for the given minutes; the body always sets mute to true, so this call
 * never unmutes.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun requestMute(
    groupId: Long,
    targetUserId: Long,
    minutes: Int
): ApiResult<Map<String, Any?>> =
    ApiClient.chat.muteMember(
        groupId,
        targetUserId,
        mapOf("mute" to true, "minutes" to minutes)
    )
