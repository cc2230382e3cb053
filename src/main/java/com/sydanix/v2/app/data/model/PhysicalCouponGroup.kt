package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 耗券清单分组 */
data class PhysicalCouponGroup(
    @SerializedName("mainTitle") val mainTitle: String? = null,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("details") val details: List<PhysicalCouponRecord>? = null
)
