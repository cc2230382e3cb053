package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 支付单信息 */
data class PaymentOrder(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("orderId") val orderId: Long = 0L,
    @SerializedName("paymentMethod") val paymentMethod: String? = null,
    @SerializedName("wechatAmountCents") val wechatAmountCents: Long = 0L,
    @SerializedName("virtualAmountCents") val virtualAmountCents: Long = 0L,
    @SerializedName("status") val status: String? = null,
    @SerializedName("transactionId") val transactionId: String? = null,
    @SerializedName("payType") val payType: String? = null,
    @SerializedName("payUrl") val payUrl: String? = null,
    @SerializedName("channelOrderNo") val channelOrderNo: String? = null,
    @SerializedName("prepayParams") val prepayParams: Map<String, String>? = null
) {
    /** The server reports this payment as already paid. */
    val isPaid: Boolean get() = status == "SUCCESS" || status == "PAID"
}
