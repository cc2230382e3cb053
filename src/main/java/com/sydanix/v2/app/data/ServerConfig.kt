/*
 * Keeps the API base URL in memory, loads and saves it through private shared preferences, and
 * loads the live CDN host (cdnUrl, key "cdn_url") beside it in init. It also
 * builds absolute media URLs from server paths. baseUrl holds a saved value only after init runs,
 * and save stores whatever baseUrl currently holds.
 */
package com.sydanix.v2.app.data

import android.content.Context

object ServerConfig {
    private const val PREF_NAME = "server_config"
    private const val KEY_URL = "base_url"
    private const val KEY_CDN = "cdn_url"

    const val DEFAULT_URL = "https://api.app.example"
    const val CDN_BASE = "https://static.app.example"
    /** 直播 CDN 接口（ApiClient.cdnLive）的主机 */
    const val DEFAULT_CDN_URL = "https://static.shop.example"

    var baseUrl: String = DEFAULT_URL
    var cdnUrl: String = DEFAULT_CDN_URL

    fun init(ctx: Context) {
        val prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        baseUrl = prefs.getString(KEY_URL, DEFAULT_URL) ?: DEFAULT_URL
        cdnUrl = prefs.getString(KEY_CDN, DEFAULT_CDN_URL) ?: DEFAULT_CDN_URL
    }

    fun save(ctx: Context) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_URL, baseUrl)
            .apply()
    }

    /** 把相对路径补全为完整 URL（/uploads/ 走 CDN），并去掉查询参数 */
    fun resolveMediaUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        // Everything from the first "?" is dropped, so "/uploads/a.jpg?v=2" becomes CDN_BASE +
        // "/uploads/a.jpg".
        val clean = url.split("?").first()
        // Any value starting with "http", including "https", is returned as is. Other relative
        // paths are appended to baseUrl with its trailing slashes trimmed, and no slash is added
        // before a path that lacks one.
        return when {
            clean.startsWith("http") -> clean
            clean.startsWith("/uploads/") -> CDN_BASE + clean
            else -> "${baseUrl.trimEnd('/')}$clean"
        }
    }
}
