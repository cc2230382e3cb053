package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 直播间当前福袋；participated 表示本人是否已参与 */
data class LuckyBagEvent(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("prizeDesc") val prizeDesc: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("drawAt") val drawAt: String? = null,
    @SerializedName("participated") val participated: Boolean = false
)
