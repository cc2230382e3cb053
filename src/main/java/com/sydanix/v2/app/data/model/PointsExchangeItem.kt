/*
 * Holds a Gson-mapped exchange item that is priced in either vouchers or points, with JSON keys
 * coverUrl and costPoints read into imageUrl and pointsCost. isVoucherCost picks the currency, and
 * getCostText shows the amount with its unit.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 积分/通用券兑换商品
 *
 * [costType] 为 VOUCHER 时以通用券支付，否则以积分支付
 */
data class PointsExchangeItem(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("coverUrl") val imageUrl: String? = null,
    @SerializedName("costPoints") val pointsCost: Int = 0,
    @SerializedName("stock") val stock: Int = 0,
    @SerializedName("exchangeType") val exchangeType: String? = null,
    @SerializedName("fragmentCount") val fragmentCount: Int = 0,
    @SerializedName("description") val description: String? = null,
    @SerializedName("costType") val costType: String? = null,
    @SerializedName("costVouchers") val costVouchers: Int? = null
) {
    /**
     * Only the exact string "VOUCHER" matches, so a null, lowercase or any other value counts as a
     * points cost.
     */
    val isVoucherCost: Boolean get() = costType == "VOUCHER"
    /**
     * For example, costType "VOUCHER" with a null costVouchers gives "0 张通用券", while any other
     * costType with pointsCost 50 gives "50 积分".
     */
    fun getCostText(): String =
        if (isVoucherCost) "${costVouchers ?: 0} 张通用券"
        else "$pointsCost 积分"
}
