package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 优惠券领取记录 */
data class PhysicalCouponRecord(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("mainTitle") val mainTitle: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("subTitle") val subTitle: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("claimedAt") val claimedAt: String? = null,
    @SerializedName("usedAt") val usedAt: String? = null,
    @SerializedName("expireAt") val expireAt: String? = null
)
