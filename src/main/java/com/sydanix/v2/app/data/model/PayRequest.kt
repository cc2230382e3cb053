package com.sydanix.v2.app.data.model

/** 发起支付请求 */
data class PayRequest(
    /** 支付方式，默认 WECHAT */
    val payType: String = "WECHAT",
    /** 平台标识，默认 APP */
    val platform: String = "APP"
)
