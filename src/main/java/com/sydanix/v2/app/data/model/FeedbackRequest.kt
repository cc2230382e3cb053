package com.sydanix.v2.app.data.model

/** 提交反馈请求 */
data class FeedbackRequest(val content: String)
