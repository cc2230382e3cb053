/*
 * Holds one call-signalling message; since every field has a default, Gson fills in only the keys
 * the JSON provides.
 */
package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

data class SignalMessage(
    @SerializedName("fromUserId") val fromUserId: Long = 0,
    @SerializedName("toUserId")   val toUserId: Long = 0,
    @SerializedName("type")       val type: String = "",
    @SerializedName("payload")    val payload: String = "",
    @SerializedName("timestamp")  val timestamp: Long = 0L
)
