package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 配送单；status 为 PENDING / CREATED / SHIPPED ... */
data class DeliverySheet(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("storeName") val storeName: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("itemCount") val itemCount: Int = 0,
    @SerializedName("createdAt") val createdAt: String? = null
)
