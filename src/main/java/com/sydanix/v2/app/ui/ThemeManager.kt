/*
 * Picks the style resource an activity applies, choosing a base or solid-blue variant for main and
 * chat screens. isTheme2 returns true for any context, so the solid-blue styles are always
 * returned.
 */
package com.sydanix.v2.app.ui

import android.app.Activity
import android.content.Context
import com.sydanix.v2.app.R

/**
 * 主题管理器
 */
object ThemeManager {

    const val THEME_1 = 1
    const val THEME_2 = 2

    /**
     * 当前始终使用第2套皮肤（实色蓝）。
     */
    fun mainThemeRes(ctx: Context): Int =
        if (isTheme2(ctx)) R.style.Theme_JczpV2_SolidBlue else R.style.Theme_JczpV2

    fun chatThemeRes(ctx: Context): Int =
        if (isTheme2(ctx)) R.style.Theme_JczpV2_Chat_SolidBlue else R.style.Theme_JczpV2_Chat

    /**
     * Activity.setTheme takes effect only if it is called before the activity inflates its views.
     */
    fun applyMainTheme(activity: Activity) {
        activity.setTheme(mainThemeRes(activity))
    }

    fun applyChatTheme(activity: Activity) {
        activity.setTheme(chatThemeRes(activity))
    }

    fun currentTheme(ctx: Context): Int = THEME_2

    fun setTheme(ctx: Context, theme: Int) {
        // 单皮肤，空操作
    }

    fun isTheme2(ctx: Context): Boolean = true
}
