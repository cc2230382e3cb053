/*
 * Wallet balance read by Gson from the redPacketBalance and points keys.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 钱包余额
 */
data class WalletBalance(
    @SerializedName("redPacketBalance") val redPacketBalance: Long = 0L,
    @SerializedName("points") val points: Int = 0
) {
    /**
     * Both getters return redPacketBalance unchanged, so either name reads the same value.
     */
    val balanceCents: Long get() = redPacketBalance
    val redPacketCents: Long get() = redPacketBalance
}
