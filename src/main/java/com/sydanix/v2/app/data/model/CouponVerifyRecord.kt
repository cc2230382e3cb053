package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 实物券核销记录 */
data class CouponVerifyRecord(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("mainTitle") val mainTitle: String? = null,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
