package com.sydanix.v2.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * 单个会员状态。
 */
data class MemberStatusItem(
    @SerializedName("userId")
    val userId: Long = 0L,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("phone")
    val phone: String? = null
)
