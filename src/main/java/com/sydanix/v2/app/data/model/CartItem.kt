package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** 购物车条目；unitPrice 单位为元 */
data class CartItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("productPublicId") val productPublicId: String? = null,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("productImage") val productImage: String? = null,
    @SerializedName("unitPrice") val unitPrice: BigDecimal? = null,
    @SerializedName("quantity") val quantity: Int = 0,
    @SerializedName("skuId") val skuId: Long? = null
)
