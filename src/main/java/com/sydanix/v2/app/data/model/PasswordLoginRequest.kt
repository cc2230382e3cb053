/*
 * Holds phone and password for a login request, with optional store identifiers.
 */
package com.sydanix.v2.app.data.model

/**
 * Both store fields default to null, so callers may omit them.
 */
data class PasswordLoginRequest(
    val phone: String,
    val password: String,
    val storeId: Long? = null,        // 门店ID
    val storeCode: String? = null     // 可选
)
