/*
 * Records privacy-policy consent in private shared preferences and issues a persistent random
 * device ID only after consent is stored.
 */
package com.sydanix.v2.app.data

import android.content.Context
import java.util.UUID

/**
 * 仅在用户同意隐私政策后才生成设备ID。
 */
object PrivacyConsentManager {
    private const val PREFS_NAME = "jczp_privacy"
    private const val KEY_CONSENT = "privacy_agreed"
    private const val KEY_DEVICE_ID = "generated_device_id"

    fun hasConsented(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_CONSENT, false)

    fun setConsented(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_CONSENT, true).apply()
    }

    /**
     * Before consent nothing is generated or stored. Afterwards the ID is created once and the
     * stored value is reused on every later call.
     */
    fun getDeviceId(context: Context): String {
        if (!hasConsented(context)) return ""

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_DEVICE_ID, null)
        if (id.isNullOrBlank()) {
            // Removing the dashes leaves 32 hex characters; the first 16 plus the AND_ prefix give
            // a 20-character ID.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
            id = "AND_$id"
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        return id
    }
}
