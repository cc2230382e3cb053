/*
 * Carries one voucher change record; Gson fills each field from the JSON key named in its
 * annotation, and numbers default to zero.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

data class VoucherLog(
    @SerializedName("changeCount") val changeCount: Int = 0,
    @SerializedName("balanceAfter") val balanceAfter: Int = 0,
    @SerializedName("changeType") val changeType: String? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
