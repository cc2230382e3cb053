package com.sydanix.v2.app.data.model

/** 实名认证请求 */
data class RealNameRequest(val realName: String, val idCard: String)
