package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 退款申请；金额单位为分 */
data class RefundItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("orderId") val orderId: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("amountCents") val amountCents: Long = 0,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
