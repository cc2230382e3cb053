package com.sydanix.v2.app.data.model

/** 修改密码请求 */
data class ChangePasswordRequest(val oldPassword: String, val newPassword: String)
