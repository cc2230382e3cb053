package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 弹幕发送结果 */
data class BarrageSendResult(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("content") val content: String? = null
)
