package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 总部会话（群）列表项；id 为群 ID */
data class HqConversation(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("lastMessage") val lastMessage: String? = null,
    @SerializedName("lastMessageAt") val lastMessageAt: String? = null,
    @SerializedName("unreadCount") val unreadCount: Int = 0
)
