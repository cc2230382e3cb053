/*
 * Asks the voice-call API for the call currently active in this activity's group.
 */
package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.api.ActiveCallInfo
import com.sydanix.v2.app.data.model.ApiResult

internal suspend fun GroupChatActivity.fetchActiveCall(): ApiResult<ActiveCallInfo?> =
    ApiClient.voiceCall.getActiveCall(groupId)
