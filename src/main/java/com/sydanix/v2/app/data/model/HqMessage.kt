package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 总部群消息 */
data class HqMessage(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("senderId") val senderId: Long = 0,
    @SerializedName("senderName") val senderName: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
