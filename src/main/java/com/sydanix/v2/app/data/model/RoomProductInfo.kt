/*
 * Describes one product offered in a room as parsed from JSON, with each property bound to its
 * wire key by SerializedName.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Money is held as whole cents in Long, so 1999 stands for 19.99 and avoids floating-point
 * rounding; every parameter has a default, so missing keys leave zero, false or null.
 */
data class RoomProductInfo(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("coverImage") val coverImage: String? = null,
    @SerializedName("priceCents") val priceCents: Long? = null,
    @SerializedName("shelfStatus") val shelfStatus: String? = null,
    @SerializedName("productPublicId") val productPublicId: String? = null,
    // Exchange related fields
    @SerializedName("exchangeEnabled") val exchangeEnabled: Boolean = false,
    @SerializedName("exchangeCashCents") val exchangeCashCents: Long? = null,
    @SerializedName("exchangeFragmentCount") val exchangeFragmentCount: Int? = null,
    @SerializedName("exchangeVoucherCount") val exchangeVoucherCount: Int? = null
)
