/*
 * Describes one product as it appears in a plan, filled from JSON by Gson through SerializedName
 * keys that match the property names. It is a plain value holder with no logic; prices arrive as
 * BigDecimal while exchange cash is a whole count of cents, so mixing the two needs a conversion.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call;
 * keys missing from the JSON then keep these defaults, such as 0 for stock and false for hasSkus.
 */
data class ProductInPlan(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("publicId") val publicId: String? = null,
    @SerializedName("masterPublicId") val masterPublicId: String? = null,
    @SerializedName("productMasterId") val productMasterId: Long? = null,
    @SerializedName("planId") val planId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("coverImage") val coverImage: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price") val price: BigDecimal? = null,
    @SerializedName("originalPrice") val originalPrice: BigDecimal? = null,
    @SerializedName("stock") val stock: Int = 0,
    @SerializedName("soldCount") val soldCount: Int = 0,
    @SerializedName("status") val status: String? = null,
    @SerializedName("categoryId") val categoryId: Long? = null,
    @SerializedName("categoryName") val categoryName: String? = null,
    @SerializedName("unit") val unit: String? = null,
    @SerializedName("sortOrder") val sortOrder: Int = 0,
    @SerializedName("exchangeEnabled") val exchangeEnabled: Boolean = false,
    @SerializedName("exchangeCashCents") val exchangeCashCents: Long? = null,
    @SerializedName("exchangeFragmentCount") val exchangeFragmentCount: Int? = null,
    @SerializedName("exchangeVoucherCount") val exchangeVoucherCount: Int? = null,
    @SerializedName("supportDelivery") val supportDelivery: Boolean = false,
    @SerializedName("hasSkus") val hasSkus: Boolean = false,
)
