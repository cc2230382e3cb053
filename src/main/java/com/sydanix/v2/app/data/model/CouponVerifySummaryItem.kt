package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 实物券核销汇总（按券名） */
data class CouponVerifySummaryItem(
    @SerializedName("mainTitle") val mainTitle: String? = null,
    @SerializedName("count") val count: Int = 0
)
