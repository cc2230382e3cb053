package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 门店补货单 */
data class SupplementOrder(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("storeName") val storeName: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
