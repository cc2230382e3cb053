/*
 * Hosts the four tabs (home, messages, console, profile) above a bottom navigation bar. The
 * console tab is shown only to CONSOLE_ROLES, judged from the role TokenStore holds and again from
 * users/me, which also refreshes that role.
 */
package com.sydanix.v2.app.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.ui.BaseActivity
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    companion object {
        /** 可使用控制台的角色（大写）；其余（如 MEMBER）为普通会员 */
        val CONSOLE_ROLES: Set<String> = setOf(
            "BOSS", "HQ_STAFF", "ADMIN", "REGIONAL_MANAGER", "AREA_MANAGER",
            "STORE_OWNER", "STORE_MANAGER", "DEPUTY_MANAGER", "STORE_EMPLOYEE"
        )
    }

    private lateinit var bottomNav: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNav = findViewById(R.id.bottom_nav)
        updateConsoleTab(TokenStore.role)
        bottomNav.setOnItemSelectedListener { showTab(it.itemId); true }
        // The fragment manager restores the current tab after recreation.
        if (savedInstanceState == null) showTab(R.id.nav_home)
        scope.launch {
            try {
                val me = ApiClient.user.getMe()
                if (me.isSuccess && me.data != null) {
                    TokenStore.role = me.data.role
                    updateConsoleTab(me.data.role)
                }
            } catch (_: Exception) { }
        }
    }

    private fun updateConsoleTab(role: String?) {
        val visible = (role ?: "").trim().uppercase() in CONSOLE_ROLES
        bottomNav.menu.findItem(R.id.nav_console).isVisible = visible
        if (!visible && bottomNav.selectedItemId == R.id.nav_console) bottomNav.selectedItemId = R.id.nav_home
    }

    private fun showTab(itemId: Int) {
        val fragment: Fragment = when (itemId) {
            R.id.nav_message -> MessageFragment()
            R.id.nav_console -> ConsoleFragment()
            R.id.nav_profile -> ProfileFragment()
            else -> HomeFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
