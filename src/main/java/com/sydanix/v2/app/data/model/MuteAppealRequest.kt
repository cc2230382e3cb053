package com.sydanix.v2.app.data.model

/** 禁言申诉请求 */
data class MuteAppealRequest(val reason: String)
