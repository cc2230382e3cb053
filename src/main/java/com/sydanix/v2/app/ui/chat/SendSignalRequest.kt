package com.sydanix.v2.app.ui.chat

import com.sydanix.v2.app.data.ApiClient

/** 发送信令消息 */
suspend fun sendSignalRequest(activity: VoiceCallActivity, toUserId: Long, type: String, payload: String) =
    ApiClient.voiceCall.sendSignal(activity.callId, toUserId, type, payload)
