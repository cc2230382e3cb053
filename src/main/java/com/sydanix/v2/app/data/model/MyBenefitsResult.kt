package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 本人在直播间的权益：已领优惠券与福袋参与情况 */
data class MyBenefitsResult(
    @SerializedName("claimedCouponIds") val claimedCouponIds: List<Long>? = null,
    @SerializedName("luckyBagParticipated") val luckyBagParticipated: Boolean = false
)
