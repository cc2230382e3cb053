/*
 * Gson-mapped chat message in which every field has a default, so missing keys read as zero, false
 * or null.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("conversationId") val conversationId: Long = 0,
    @SerializedName("fromUserId") val senderId: Long = 0,
    @SerializedName("senderName") val senderName: String? = null,
    @SerializedName("senderAvatar") val senderAvatar: String? = null,
    @SerializedName("messageType") val contentType: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("serverSeq") val serverSeq: Long = 0,
    @SerializedName("recallStatus") val recallStatus: String? = null,
    @SerializedName("recalled") val recalled: Boolean = false,
    @SerializedName("deleted") val deleted: Boolean = false,
    @SerializedName("createdAt") val createdAt: String? = null
) {
    /**
     * True if either recall signal is set, so recalled=false with recallStatus "RECALLED" still
     * gives true.
     */
    val isRecalled: Boolean get() = recalled || recallStatus == "RECALLED"
}
