/*
 * Holds one SKU variant of a product master as parsed by Gson, with its price kept as a whole
 * number of cents.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, absent JSON keys leave priceCents and stock at 0 and the
 * strings null.
 */
data class ProductSku(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("productMasterId") val productMasterId: Long = 0,
    @SerializedName("specList")
    val specList: String? = null,
    @SerializedName("specDesc")
    val specDesc: String? = null,
    @SerializedName("priceCents")
    val priceCents: Long = 0,
    @SerializedName("stock") val stock: Int = 0,
    @SerializedName("coverUrl")
    val coverUrl: String? = null,
    @SerializedName("status") val status: String? = null,
)
