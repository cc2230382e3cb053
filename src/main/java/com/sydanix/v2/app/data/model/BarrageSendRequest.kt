package com.sydanix.v2.app.data.model

/** 发送弹幕请求 */
data class BarrageSendRequest(val content: String)
