package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Holds one order as Gson maps it from JSON by the SerializedName keys. Every parameter has a
 * default, so a key missing from the payload keeps its default: zero, false or null. All money
 * fields are whole cents held as Long, and the yuan helpers below only format them for display.
 */
data class Order(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("orderNo") val orderNo: String? = null,
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("storeId") val storeId: Long? = null,
    @SerializedName("planId") val planId: Long? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("refundStatus") val refundStatus: String? = null,
    @SerializedName("totalCents") val totalCents: Long = 0,
    @SerializedName("payCents") val payCents: Long = 0,
    @SerializedName("discountCents") val discountCents: Long = 0,
    @SerializedName("couponDeductCents") val couponDeductCents: Long = 0,
    @SerializedName("redPacketDeductCents") val redPacketDeductCents: Long = 0,
    @SerializedName("pointsDeductCents") val pointsDeductCents: Long = 0,  // 积分抵扣金额
    @SerializedName("pointsUsed") val pointsUsed: Int = 0,               // 本单使用的积分数量
    @SerializedName("pickupCode") val pickupCode: String? = null,
    @SerializedName("deliveryType") val deliveryType: String? = null,
    @SerializedName("orderSource") val orderSource: String? = null,
    @SerializedName("isSupplement") val isSupplement: Boolean = false,
    @SerializedName("receiverName") val receiverName: String? = null,
    @SerializedName("receiverPhone") val receiverPhone: String? = null,
    @SerializedName("receiverAddress") val receiverAddress: String? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("paidAt") val paidAt: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null
) {
    /** 总金额（分转元） */
    fun totalYuan(): String = formatCents(totalCents)

    /** 实付金额（分转元） */
    fun payYuan(): String = formatCents(payCents)

    /** 优惠券抵扣（分转元） */
    fun couponYuan(): String = formatCents(couponDeductCents)

    /** 红包抵扣（分转元） */
    fun redPacketYuan(): String = formatCents(redPacketDeductCents)

    /** 积分抵扣（分转元） */
    fun pointsYuan(): String = formatCents(pointsDeductCents)

    // Shared by every yuan helper so that all amounts are shown the same way.
    private fun formatCents(cents: Long): String {
        // Dividing by 100.0 rather than 100 keeps the fraction: 1234 cents becomes 12.34, not 12.
        val yuan = cents / 100.0
        // A whole amount prints with no decimals, so 1500 gives "15". Any other amount prints with
        // exactly two decimals, so 1250 gives "12.50" and -150 gives "-1.50". The format uses the
        // default locale's decimal separator.
        return if (yuan == yuan.toLong().toDouble()) "${yuan.toLong()}" else "%.2f".format(yuan)
    }
}
