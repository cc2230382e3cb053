package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 分页响应封装。
 */
data class PageResult<T>(
    @SerializedName("content") val content: List<T> = emptyList(),
    @SerializedName("totalPages") val totalPages: Int = 0,
    @SerializedName("totalElements") val totalElements: Long = 0,
    @SerializedName("number") val number: Int = 0,
    @SerializedName("size") val size: Int = 20,
    @SerializedName("first") val first: Boolean = true,
    @SerializedName("last") val last: Boolean = true
)
