package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 兑换记录；exchangeType 为 POINTS / FRAGMENT / VOUCHER */
data class ExchangeRecord(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("exchangeCode") val exchangeCode: String? = null,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("exchangeType") val exchangeType: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
