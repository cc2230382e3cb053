package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 直播间弹幕；本地待确认的弹幕 id 为负数 */
data class LiveComment(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
