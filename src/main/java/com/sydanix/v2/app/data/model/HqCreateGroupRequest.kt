package com.sydanix.v2.app.data.model

/** 创建总部群请求 */
data class HqCreateGroupRequest(val name: String, val memberIds: List<Long> = emptyList())
