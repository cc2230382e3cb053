package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

/** 离开通话 */
suspend fun leaveCall(activity: VoiceCallActivity) = ApiClient.voiceCall.leaveCall(activity.callId)
