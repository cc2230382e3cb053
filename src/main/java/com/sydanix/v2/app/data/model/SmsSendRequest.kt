/*
 * Asks for an SMS code to be sent to a phone; deviceId may be left null.
 */
package com.sydanix.v2.app.data.model

data class SmsSendRequest(
    val phone: String,
    val deviceId: String? = null
)
