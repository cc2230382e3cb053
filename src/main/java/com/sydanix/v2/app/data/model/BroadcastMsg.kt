package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 广播消息 */
data class BroadcastMsg(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
