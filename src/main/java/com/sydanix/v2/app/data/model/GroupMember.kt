package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/** 群成员；role 为 OWNER / ADMIN / MEMBER */
data class GroupMember(
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("muted") val muted: Boolean = false
)
