/*
 * Returned by VoiceCallApi.startCall; its callId keys every later call endpoint.
 */
package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

data class StartCallResponse(
    @SerializedName("callId")   val callId: Long = 0,
    @SerializedName("callType") val callType: String? = null
)
