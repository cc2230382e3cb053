/*
 * Wraps a single integer balance read from JSON, which reads 0 when the field is absent.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

data class VoucherBalance(
    @SerializedName("balance")
    val balance: Int = 0
)
