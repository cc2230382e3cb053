/*
 * Gson maps the callId, callType and participantCount JSON fields onto this call summary.
 */
package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

data class ActiveCallInfo(
    @SerializedName("callId") val callId: Long = 0,
    @SerializedName("callType") val callType: String? = null,
    @SerializedName("participantCount") val participantCount: Int = 0
)
