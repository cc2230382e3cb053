package com.sydanix.v2.app.data.model

/** 退出登录请求 */
data class LogoutRequest(val accessToken: String, val refreshToken: String)
