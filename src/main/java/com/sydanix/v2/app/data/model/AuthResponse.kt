package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 登录/注册/刷新的结果：令牌、用户身份与绑定的门店和运营期 */
data class AuthResponse(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("role") val role: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("publicId") val publicId: String? = null,
    @SerializedName("storeId") val storeId: Long? = null,
    @SerializedName("planId") val planId: Long? = null
)
