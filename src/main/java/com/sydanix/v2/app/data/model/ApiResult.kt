package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 统一响应封装 {code, message, data}；code == 200 为成功。
 * isSuccess is read both as a property and as a call by the screens, so both forms are here.
 */
data class ApiResult<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
) {
    val isSuccess: Boolean
        @JvmName("successFlag") get() = code == 200

    fun isSuccess(): Boolean = code == 200
}
