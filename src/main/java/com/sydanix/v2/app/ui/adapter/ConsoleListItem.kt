/*
 * Models the rows of a grouped console list as a closed set of kinds: headers, tappable actions, a
 * backend URL entry and a divider. Because the set is sealed, a `when` over it can be exhaustive.
 */
package com.sydanix.v2.app.ui.adapter

import com.sydanix.v2.app.R

/**
 * 控制台列表项 - 用于后台控制台的分组列表
 */
sealed class ConsoleListItem {
    data class SectionHeader(val title: String) : ConsoleListItem()
    data class Action(
        val id: String,
        val title: String,
        val subtitle: String? = null,
        val iconRes: Int,
        val iconTintRes: Int = R.color.text_on_dark_dim,
        val titleColorRes: Int = R.color.text_on_dark
    ) : ConsoleListItem()
    data class BackendSettings(val url: String) : ConsoleListItem()
    object Divider : ConsoleListItem()
}
