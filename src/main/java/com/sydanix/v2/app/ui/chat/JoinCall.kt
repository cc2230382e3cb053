package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

/** 加入通话 */
suspend fun joinCall(activity: VoiceCallActivity) = ApiClient.voiceCall.joinCall(activity.callId)
