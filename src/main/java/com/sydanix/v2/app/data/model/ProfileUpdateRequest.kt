package com.sydanix.v2.app.data.model

/** 资料修改请求；为 null 的字段不修改 */
data class ProfileUpdateRequest(val nickname: String? = null, val avatar: String? = null)
