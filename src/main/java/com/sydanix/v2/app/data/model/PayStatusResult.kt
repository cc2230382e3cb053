package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 支付状态响应 */
data class PayStatusResult(
    @SerializedName("orderId") val orderId: Long = 0L,
    @SerializedName("orderStatus") val orderStatus: String? = null,
    @SerializedName("paid") val paid: Boolean = false
)
