package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

/** joinCall 数据 / joinCall data. */
data class JoinCallResponse(
    @SerializedName("callId") val callId: Long = 0L,
    @SerializedName("participants") val participants: List<Long>? = null,
    @SerializedName("error") val error: String? = null
)
