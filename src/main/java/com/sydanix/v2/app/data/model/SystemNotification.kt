package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 系统通知 */
data class SystemNotification(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("read") val read: Boolean = false
)
