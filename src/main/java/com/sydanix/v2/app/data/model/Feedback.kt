package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 意见反馈及其回复 */
data class Feedback(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("content") val content: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("reply") val reply: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
