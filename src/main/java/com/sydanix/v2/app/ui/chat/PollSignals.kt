package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

/** 轮询信令消息 */
suspend fun pollSignals(activity: VoiceCallActivity) = ApiClient.voiceCall.pollSignals(activity.callId)
