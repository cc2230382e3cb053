/*
 * Holds the non-null title and content of a broadcast message for a store.
 */
package com.sydanix.v2.app.data.model

data class StoreBroadcastRequest(
    val title: String,
    val content: String
)
