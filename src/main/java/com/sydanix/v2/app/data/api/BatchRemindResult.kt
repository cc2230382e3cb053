package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * 批量催办响应结果
 */
data class BatchRemindResult(
    @SerializedName("totalTargets") val totalTargets: Int = 0,
    @SerializedName("sent") val sent: Int = 0,
    @SerializedName("failed") val failed: Int = 0,
)
