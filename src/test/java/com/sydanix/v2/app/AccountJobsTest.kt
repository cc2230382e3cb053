/*
 * Robolectric tests drive the account screens end to end against the in-process server that
 * AppTestBase starts. Each test opens real activities, types and clicks by view id, and waits on
 * the main looper through idleUntil. It then checks the next activity started, the toast or dialog
 * shown, and what the server recorded in its token maps, request log and user rows. Sessions come
 * from signInAs and openMain, so TokenStore holds tokens that the server really issued. Failures
 * are forced by changing the server's tables or token maps, either under db {} or directly on its
 * token maps, between screen opens.
 */
package com.sydanix.v2.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.ui.CrashActivity
import com.sydanix.v2.app.ui.auth.BindStoreActivity
import com.sydanix.v2.app.ui.auth.LoginActivity
import com.sydanix.v2.app.ui.auth.RegisterActivity
import com.sydanix.v2.app.ui.main.ConsoleFragment
import com.sydanix.v2.app.ui.main.HomeFragment
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.ui.main.MessageFragment
import com.sydanix.v2.app.ui.main.ProfileFragment
import com.sydanix.v2.app.ui.profile.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Sign-in and registration, the main tabs, logout and a rejected session, the crash screen, the sign-in checks. */
class AccountJobsTest : AppTestBase() {

    @Test fun passwordSignInAndRegistrationInBothModes() {
        val login = open(LoginActivity::class.java)
        // btnSwitchMode switches sign-in to password mode. The agreement box must be ticked before
        // btnLogin, or the agreement toast stops the request, as the last test shows.
        login.click(R.id.btnSwitchMode); login.type(R.id.etPhone, "13800000007"); login.type(R.id.etPassword, "123456")
        login.click(R.id.cbAgreement); login.click(R.id.btnLogin)
        assertNotNull(startedFrom(login, MainActivity::class.java))
        // server.tokens maps each issued access token to its user id, so 7L proves that the saved
        // token belongs to the account behind this phone.
        assertEquals(7L, server.tokens[TokenStore.accessToken])

        val start = open(LoginActivity::class.java)
        start.click(R.id.btnRegister)
        // This one intent is reused for both registration runs below, and each open builds a fresh
        // activity from it.
        val regIntent = startedFrom(start, RegisterActivity::class.java)!!
        val sms = open(RegisterActivity::class.java, regIntent)
        sms.click(R.id.cbAgreement); sms.type(R.id.etPhone, "13900000001"); sms.click(R.id.btnSendSms)
        // The test never types a code. It only waits until etSmsCode is filled after btnSendSms,
        // so registration submits whatever filled the field.
        assertTrue(idleUntil { sms.findViewById<EditText>(R.id.etSmsCode).text.isNotEmpty() })
        sms.click(R.id.btnRegister)
        assertNotNull(startedFrom(sms, BindStoreActivity::class.java))
        // A new account goes on to store binding rather than the main screen, and the saved token
        // must belong to the row the server created for this phone.
        assertEquals(server.userByPhone("13900000001")!!["id"], server.tokens[TokenStore.accessToken])

        val pwd = open(RegisterActivity::class.java, regIntent)
        pwd.click(R.id.btnModePassword); pwd.click(R.id.cbAgreement)
        pwd.type(R.id.etPhone, "13900000002"); pwd.type(R.id.etPassword, "abc12345"); pwd.type(R.id.etNickname, "新会员")
        pwd.click(R.id.btnRegister)
        assertNotNull(startedFrom(pwd, BindStoreActivity::class.java))
        val u = server.userByPhone("13900000002")!!
        // Password mode must store both the typed password and the nickname on the new user row.
        assertEquals(listOf("abc12345", "新会员"), listOf(u["password"], u["nickname"]))
    }

    @Test fun mainTabsLogoutAndRejectedSession() {
        // Each pair is a phone number and whether that account should see the console tab.
        for ((phone, console) in listOf("13800000001" to true, "13800000007" to false)) {
            val m = openMain(phone)
            // The menu is read only after /api/users/me has been requested with this session, so
            // the visibility check never runs before that load.
            idleUntil { server.requests.any { it.path == "/api/users/me" && it.userId == TokenStore.userId } }
            assertEquals(phone, console, m.findViewById<BottomNavigationView>(R.id.bottom_nav).menu.findItem(R.id.nav_console).isVisible)
        }
        val main = openMain("13800000005")
        main.tab(R.id.nav_message, MessageFragment::class.java)
        main.tab(R.id.nav_console, ConsoleFragment::class.java)
        main.tab(R.id.nav_home, HomeFragment::class.java)
        // Each tab call waits until the container holds the named fragment type, so this line also
        // checks every tab switch. The logout button opens a confirmation dialog.
        main.tab(R.id.nav_profile, ProfileFragment::class.java).requireView().findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming logout must start the sign-in screen, send /auth/logout and clear TokenStore.
        assertNotNull(startedFrom(main, LoginActivity::class.java))
        assertTrue(server.requests.any { it.path == "/auth/logout" })
        assertFalse(TokenStore.isLoggedIn)

        // (a) an answer with code 40100: the stand-in gives it to a signed-in user whose account was disabled
        val member = openMain("13800000007")
        member.tab(R.id.nav_profile, ProfileFragment::class.java).requireView().findViewById<View>(R.id.cardProfile).performClick()
        val edit = startedFrom(member, EditProfileActivity::class.java)!!
        // User 7 is disabled only after the profile card has opened the edit intent. This makes
        // the edit screen's own requests the first ones to meet the rejected session.
        db { server.db.get("users", 7)!!["disabled"] = true }
        assertNotNull(startedFrom(open(EditProfileActivity::class.java, edit), LoginActivity::class.java))
        assertFalse(TokenStore.isLoggedIn)
        // The flag is restored so that the refresh case below starts from an account that works.
        db { server.db.get("users", 7)!!["disabled"] = false }

        // (b) a 401 whose refresh fails
        openMain("13800000007")
        // Emptying both maps leaves the saved access token unknown and its refresh token unusable.
        // The app has to try /auth/refresh and then fall back to sign-in.
        server.tokens.clear(); server.refreshTokens.clear()
        assertNotNull(startedFrom(open(EditProfileActivity::class.java, edit), LoginActivity::class.java))
        assertTrue(server.requests.any { it.path == "/auth/refresh" })
        assertFalse(TokenStore.isLoggedIn)
    }

    @Test fun crashScreenShowsAndCopiesTheReport() {
        // Calling the default handler directly simulates an uncaught crash without throwing on the
        // test thread. The handler must then start CrashActivity with the report in the error
        // extra.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, intent.component!!.className)
        val report = intent.getStringExtra("error")!!
        assertTrue(report, "java.lang.RuntimeException: boom" in report)
        val crash = open(CrashActivity::class.java, intent)
        assertTrue(texts(crash.window.decorView).any { report in it })
        // Only the chain of first children below the content view is searched, so the copy button
        // has to sit on that chain.
        generateSequence(crash.findViewById<View>(android.R.id.content)) { (it as? android.view.ViewGroup)?.getChildAt(0) }.first { it is Button }.performClick()
        assertEquals(report, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }

    @Test fun signInChecksShowTheirMessages() {
        val login = open(LoginActivity::class.java)
        // The checks come in a fixed order: agreement, then phone, then code. Each step fixes the
        // previous problem, so the next message shows.
        login.click(R.id.btnLogin)
        assertToast("请先阅读并勾选同意《用户协议》和《隐私政策》")
        login.click(R.id.cbAgreement); login.click(R.id.btnLogin)
        assertToast("请输入正确的手机号")
        login.type(R.id.etPhone, "13800000007"); login.click(R.id.btnLogin)
        assertToast("请输入验证码")
        // In password mode a wrong password is reported in an alert dialog rather than a toast, so
        // the test waits for that dialog to show.
        login.click(R.id.btnSwitchMode); login.type(R.id.etPassword, "wrong1"); login.click(R.id.btnLogin)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals("手机号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
