/*
 * Outgoing send body keyed by property names, with messageType defaulting to TEXT.
 */
package com.sydanix.v2.app.data.model

data class ChatSendRequest(
    val toUserId: Long,
    val messageType: String = "TEXT",
    val content: String
)
