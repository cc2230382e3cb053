package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * 批量催办请求
 */
data class BatchRemindRequest(
    @SerializedName("targetUserIds") val targetUserIds: List<Long>,
)
