/*
 * Holds one user's profile as Gson reads it from JSON: identity and display text, role, linked
 * store and plan, points, and member and real-name flags.
 */
package com.sydanix.v2.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only points, member and realnameVerified are non-null; when their fields are absent they read 0
 * or false, while every other field stays null.
 */
data class UserMeView(
    @SerializedName("publicId")
    val publicId: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("maskedPhone")
    val maskedPhone: String? = null,
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("roleName")
    val roleName: String? = null,
    @SerializedName("storeId")
    val storeId: Long? = null,
    @SerializedName("storeCode")
    val storeCode: String? = null,
    @SerializedName("storeName")
    val storeName: String? = null,
    @SerializedName("planId")
    val planId: Long? = null,
    @SerializedName("points")
    val points: Int = 0,
    @SerializedName("member")
    val member: Boolean = false,
    @SerializedName("realnameVerified")
    val realnameVerified: Boolean = false,
    @SerializedName("lastLoginAt")
    val lastLoginAt: String? = null
)
