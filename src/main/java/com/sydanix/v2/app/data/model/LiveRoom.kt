package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 直播间；时间为 ISO 本地时间字符串 */
data class LiveRoom(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("hostName") val hostName: String? = null,
    @SerializedName("viewerCount") val viewerCount: Int = 0,
    @SerializedName("scheduledAt") val scheduledAt: String? = null,
    @SerializedName("startedAt") val startedAt: String? = null,
    @SerializedName("streamUrl") val streamUrl: String? = null
)
