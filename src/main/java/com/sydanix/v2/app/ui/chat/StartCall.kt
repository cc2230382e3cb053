package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

/** 发起通话 */
suspend fun startCall(activity: VoiceCallActivity) = ApiClient.voiceCall.startCall(activity.groupId, activity.targetUserId, "VOICE")
