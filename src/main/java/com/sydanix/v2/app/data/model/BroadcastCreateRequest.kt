package com.sydanix.v2.app.data.model

/** 创建广播请求 */
data class BroadcastCreateRequest(val title: String, val content: String)
