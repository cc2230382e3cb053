package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 消费券礼包弹窗信息
 */
data class VoucherGiftPopup(
    @SerializedName("show") val show: Boolean = false,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null
)
