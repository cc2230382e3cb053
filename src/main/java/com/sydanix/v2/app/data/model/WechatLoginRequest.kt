/*
 * Login request carrying a code, with optional storeId and planId that default to null.
 */
package com.sydanix.v2.app.data.model

data class WechatLoginRequest(
    val code: String,
    val storeId: Long? = null,
    val planId: Long? = null
)
