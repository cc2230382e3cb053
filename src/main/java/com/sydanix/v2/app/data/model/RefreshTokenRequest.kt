package com.sydanix.v2.app.data.model

/** 刷新令牌请求 */
data class RefreshTokenRequest(val refreshToken: String)
