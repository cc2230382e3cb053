package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 直播间事件；id 用作下一次轮询的 lastEventId */
data class LiveRoomEvent(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("type") val type: String? = null,
    @SerializedName("payload") val payload: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
