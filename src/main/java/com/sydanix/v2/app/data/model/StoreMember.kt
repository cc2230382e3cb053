package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 门店会员概况；金额单位为分 */
data class StoreMember(
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("publicId") val publicId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("maskedPhone") val maskedPhone: String? = null,
    @SerializedName("realnameVerified") val realnameVerified: Boolean = false,
    @SerializedName("member") val member: Boolean = false,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("lastLoginAt") val lastLoginAt: String? = null,
    @SerializedName("totalSpentCents") val totalSpentCents: Long = 0,
    @SerializedName("orderCount") val orderCount: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("couponUnusedCount") val couponUnusedCount: Int = 0,
    @SerializedName("couponUsedCount") val couponUsedCount: Int = 0,
    @SerializedName("voucherBalance") val voucherBalance: Int = 0,
    @SerializedName("liveRoomCount") val liveRoomCount: Int = 0,
    @SerializedName("lastLiveAt") val lastLiveAt: String? = null
)
