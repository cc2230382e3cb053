package com.sydanix.v2.app.data.model

/** 修改购物车数量请求 */
data class CartUpdateRequest(val quantity: Int)
