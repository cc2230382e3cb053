package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 群消息发送请求；mentionIds 为逗号分隔的用户 ID，mentions 为被 @ 的用户 ID 列表 */
data class GroupMessageSendRequest(
    @SerializedName("messageType") val messageType: String = "TEXT",
    @SerializedName("content") val content: String? = null,
    @SerializedName("mentionIds") val mentionIds: String? = null,
    @SerializedName("mentionUserIds") val mentions: List<Long>? = null
)
