/*
 * Keeps the signed-in user's tokens and profile fields in one private SharedPreferences file, with
 * each property reading and writing its own key. init must run before any property or clear is
 * used, because prefs is lateinit; only getRole sets it up on demand. saveAuth writes the login
 * fields one at a time, each through its own asynchronous apply, and clear wipes every key at
 * once.
 */
package com.sydanix.v2.app.data

import android.content.Context
import android.content.SharedPreferences

/** 认证信息存储，使用 SharedPreferences 持久化 */
object TokenStore {

    private const val PREFS = "jczp_v2_auth"
    /**
     * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    private const val KEY_ACCESS = "access_token"
    private const val KEY_REFRESH = "refresh_token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_ROLE = "role"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_AVATAR = "avatar"
    private const val KEY_PUBLIC_ID = "public_id"
    private const val KEY_PLAN_ID = "plan_id"
    private const val KEY_STORE_ID = "store_id"

    fun init(ctx: Context) {
        prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    var accessToken: String?
        get() = prefs.getString(KEY_ACCESS, null)
        set(v) = prefs.edit().putString(KEY_ACCESS, v).apply()

    var refreshToken: String?
        get() = prefs.getString(KEY_REFRESH, null)
        set(v) = prefs.edit().putString(KEY_REFRESH, v).apply()

    var userId: Long
        get() = prefs.getLong(KEY_USER_ID, 0L)
        set(v) = prefs.edit().putLong(KEY_USER_ID, v).apply()

    var role: String?
        get() = prefs.getString(KEY_ROLE, null)
        set(v) = prefs.edit().putString(KEY_ROLE, v).apply()

    var nickname: String?
        get() = prefs.getString(KEY_NICKNAME, null)
        set(v) = prefs.edit().putString(KEY_NICKNAME, v).apply()

    var avatar: String?
        get() = prefs.getString(KEY_AVATAR, null)
        set(v) = prefs.edit().putString(KEY_AVATAR, v).apply()

    var publicId: String?
        get() = prefs.getString(KEY_PUBLIC_ID, null)
        set(v) = prefs.edit().putString(KEY_PUBLIC_ID, v).apply()

    /**
     * Zero stands for no plan: setting null stores 0, and a stored 0 reads back as null.
     */
    var planId: Long?
        get() { val v = prefs.getLong(KEY_PLAN_ID, 0L); return if (v != 0L) v else null }
        set(v) = prefs.edit().putLong(KEY_PLAN_ID, v ?: 0L).apply()

    var storeId: Long?
        get() { val v = prefs.getLong(KEY_STORE_ID, 0L); return if (v != 0L) v else null }
        set(v) = prefs.edit().putLong(KEY_STORE_ID, v ?: 0L).apply()

    /**
     * A missing or blank access token counts as signed out; the refresh token is not checked.
     */
    val isLoggedIn: Boolean get() = !accessToken.isNullOrBlank()

    /**
     * Removes every key in the file, including planId and storeId, which saveAuth never writes.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * Lets a caller holding a Context read the role even when init has not run yet.
     */
    fun getRole(ctx: Context): String? {
        if (!::prefs.isInitialized) init(ctx)
        return role
    }

    /**
     * planId and storeId are left as they were.
     */
    fun saveAuth(
        token: String, refresh: String, uid: Long,
        r: String?, nick: String?, av: String?, pid: String?
    ) {
        accessToken = token
        refreshToken = refresh
        userId = uid
        role = r
        nickname = nick
        avatar = av
        publicId = pid
    }
}
