package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 禁言申诉；status 为 PENDING 时可审核 */
data class MuteAppeal(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
