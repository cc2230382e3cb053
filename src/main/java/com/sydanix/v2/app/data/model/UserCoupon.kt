package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * 用户优惠券
 */
data class UserCoupon(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("couponId")
    val couponId: Long = 0,
    @SerializedName("couponName")
    val couponName: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("discountValue")
    val discountValue: BigDecimal? = null,
    @SerializedName("minOrderAmount")
    val minOrderAmount: BigDecimal? = null,
    @SerializedName("used")
    val used: Boolean = false,
    @SerializedName("expiresAt")
    val expiresAt: String? = null
)
