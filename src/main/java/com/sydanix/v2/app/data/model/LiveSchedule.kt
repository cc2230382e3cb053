package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 直播排期 */
data class LiveSchedule(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("scheduledAt") val scheduledAt: String? = null,
    @SerializedName("status") val status: String? = null
)
