package com.sydanix.v2.app.data.model

/** 订单商品请求 */
data class OrderItemReq(
    val productInPlanPublicId: String,
    val quantity: Int,
    /** 商品规格 ID */
    val skuId: Long? = null
)
