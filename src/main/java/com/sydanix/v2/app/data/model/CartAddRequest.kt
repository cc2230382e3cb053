package com.sydanix.v2.app.data.model

/** 加入购物车请求；productId 为 ProductInPlan.id */
data class CartAddRequest(val productId: Long, val quantity: Int = 1, val skuId: Long? = null)
