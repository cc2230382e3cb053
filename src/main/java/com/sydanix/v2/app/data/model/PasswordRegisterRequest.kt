package com.sydanix.v2.app.data.model

/** 密码注册请求 */
data class PasswordRegisterRequest(
    val phone: String,
    val password: String,
    val nickname: String? = null,
    val storeId: Long? = null
)
