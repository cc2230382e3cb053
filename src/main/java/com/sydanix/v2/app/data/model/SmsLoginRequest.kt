/*
 * Carries the phone and SMS code for a login; the store, plan, referrer and device fields may be
 * null.
 */
package com.sydanix.v2.app.data.model

data class SmsLoginRequest(
    val phone: String,
    val code: String,
    val storeId: Long? = null,
    val planId: Long? = null,
    val referrerId: Long? = null,
    val storeCode: String? = null,
    val deviceId: String? = null
)
