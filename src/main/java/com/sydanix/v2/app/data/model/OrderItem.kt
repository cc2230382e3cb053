/*
 * Holds one order line as Gson reads it from the named JSON fields, and turns its integer-cent
 * price and line total into yuan strings that drop the decimals when the amount is whole.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 订单明细 */
data class OrderItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("orderId") val orderId: Long = 0,
    @SerializedName("productInPlanId") val productInPlanId: Long = 0,
    @SerializedName("productMasterId") val productMasterId: Long = 0,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("productCoverUrl") val productCoverUrl: String? = null,
    @SerializedName("priceCents") val priceCents: Long = 0,
    @SerializedName("quantity") val quantity: Int = 0,
    @SerializedName("storeId") val storeId: Long = 0
) {
    /** 单价元 */
    fun priceYuan(): String {
        // Dividing by 100.0 makes this floating-point division: 1250 cents gives 12.5, shown as
        // "12.50", while 1200 gives 12.0, shown as "12".
        val yuan = priceCents / 100.0
        val whole = yuan.toLong()
        // 整数金额不带小数位
        return if (yuan == whole.toDouble()) whole.toString() else String.format("%.2f", yuan)
    }

    /** 小计元 */
    fun subtotalYuan(): String {
        // Cents times quantity is computed as a Long before the division, so 333 cents times 3
        // gives 999, which becomes 9.99.
        val yuan = priceCents * quantity / 100.0
        val whole = yuan.toLong()
        return if (yuan == whole.toDouble()) whole.toString() else String.format("%.2f", yuan)
    }
}
