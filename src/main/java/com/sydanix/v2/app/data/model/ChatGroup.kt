/*
 * Gson-mapped group chat record with each property bound to its JSON key. Every parameter has a
 * default, so Kotlin generates a no-arg constructor and missing keys keep these defaults, such as
 * maxMembers 500.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

data class ChatGroup(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("ownerId") val ownerId: Long = 0,
    @SerializedName("memberCount") val memberCount: Int = 0,
    @SerializedName("maxMembers") val maxMembers: Int = 500,
    @SerializedName("announcement") val announcement: String? = null,
    @SerializedName("muteAll") val muteAll: Boolean = false,
    @SerializedName("muted") val muted: Boolean = false,
    @SerializedName("createdAt") val createdAt: String? = null
)
