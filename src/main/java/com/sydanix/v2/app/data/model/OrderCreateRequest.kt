package com.sydanix.v2.app.data.model

/** 创建订单请求 */
data class OrderCreateRequest(
    val storeId: Long,
    val items: List<OrderItemReq>,
    val userCouponId: Long? = null,
    val useRedPacket: Boolean = false,
    val usePoints: Boolean = false,
    val useFragments: Boolean = false,
    val useVouchers: Boolean = false,
    val deliveryType: String? = null,
    val receiverName: String? = null,
    val receiverPhone: String? = null,
    val receiverAddress: String? = null,
    val orderSource: String? = null,
    val liveRoomId: Long? = null
)
