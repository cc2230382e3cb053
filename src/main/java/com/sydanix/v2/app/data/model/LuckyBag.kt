package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 福袋；status 为 ACTIVE / FINISHED，drawAt 为开奖时间 */
data class LuckyBag(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("prizeDesc") val prizeDesc: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("drawAt") val drawAt: String? = null
)
