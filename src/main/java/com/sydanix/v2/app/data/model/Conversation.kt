package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 私聊会话；targetId 为 0 表示系统会话 */
data class Conversation(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("targetId") val targetId: Long? = null,
    @SerializedName("targetName") val targetName: String? = null,
    @SerializedName("targetAvatar") val targetAvatar: String? = null,
    @SerializedName("lastMessage") val lastMessage: String? = null,
    @SerializedName("lastMessageAt") val lastMessageAt: String? = null,
    @SerializedName("unreadCount") val unreadCount: Int = 0
)
