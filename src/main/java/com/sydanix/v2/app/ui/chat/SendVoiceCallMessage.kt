package com.sydanix.v2.app.ui.chat

/** 发送语音通话消息到群聊，提及被邀请的成员 */
suspend fun sendVoiceCallMessage(activity: VoiceCallActivity, content: String, mentions: String) =
    com.sydanix.v2.app.data.ApiClient.chat.sendGroupMessage(
        activity.groupId,
        com.sydanix.v2.app.data.model.GroupMessageSendRequest("VOICE_CALL", content, mentions, null)
    )
