package com.sydanix.v2.app.data.model

/** 总部群发消息请求 */
data class HqSendMessageRequest(val messageType: String = "TEXT", val content: String)
