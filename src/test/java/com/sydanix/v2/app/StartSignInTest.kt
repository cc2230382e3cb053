/*
 * Drives the app under Robolectric from SplashActivity through privacy consent, SMS sign-in and
 * store binding, and checks each screen's effects on the server's records and on TokenStore. The
 * helpers build the splash, reach each next screen from the intent the previous one started, and
 * sign in a phone number; the tests chain them so every screen is reached that way. State set in
 * one step carries into the next through PrivacyConsentManager, TokenStore and shared preferences,
 * so the order of steps matters: consent stored by the second splash is why the third shows no
 * dialog.
 */
package com.sydanix.v2.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.sydanix.v2.app.data.PrivacyConsentManager
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.ui.SplashActivity
import com.sydanix.v2.app.ui.auth.BindStoreActivity
import com.sydanix.v2.app.ui.auth.LoginActivity
import com.sydanix.v2.app.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Start, privacy consent, the jczp://bind link, SMS sign-in and store binding, from SplashActivity on. */
class StartSignInTest : AppTestBase() {
    /**
     * setup() runs the full lifecycle, so any dialog or delayed start is scheduled before the
     * caller idles.
     */
    private fun splash(i: Intent = Intent(Intent.ACTION_MAIN)) = Robolectric.buildActivity(SplashActivity::class.java, i).setup().get()
    /**
     * Checks which class the previous activity started, then builds it with that same intent so
     * extras carry over; it fails through error when nothing was started.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = nextStarted(from) ?: error("nothing started from ${from.javaClass.simpleName}")
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }
    private fun dialogShowing() = ShadowDialog.getLatestDialog()?.isShowing == true

    /** Splash (agreeing on a first launch) to Login, then an SMS sign-in of [phone]. */
    private fun signIn(phone: String, start: Intent = Intent(Intent.ACTION_MAIN)): Activity {
        val s = splash(start)
        // The consent dialog is only clicked while no consent is stored, so a later sign-in in the
        // same test skips it.
        if (!PrivacyConsentManager.hasConsented(app)) ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnAgree).performClick()
        idleFor(2000)
        val login = follow(s, LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.click(R.id.btnSendSms)
        // The first send is made with the agreement box unticked and must be refused with this
        // toast before the ticked second attempt.
        assertEquals("请先阅读并勾选同意《用户协议》和《隐私政策》", toastText())
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.click(R.id.btnSendSms)
        val code = login.findViewById<EditText>(R.id.etSmsCode)
        // The code field fills only after the server replies, and it must hold the code the server
        // recorded for this phone.
        assertTrue(idleUntil { code.text.isNotEmpty() })
        assertEquals(server.smsCodes[phone], code.text.toString())
        val send = login.findViewById<Button>(R.id.btnSendSms)
        idleFor(1000)
        // After one idle second the button must be disabled and show a countdown of 5 and one
        // digit, e.g. "59s".
        assertFalse(send.isEnabled); assertTrue(send.text.toString(), send.text.matches(Regex("5\\ds")))
        login.click(R.id.btnLogin)
        // Login finishing marks a successful sign-in; callers pass the returned activity to follow
        // to see which screen it opened.
        assertTrue(idleUntil { login.isFinishing })
        return login
    }

    @Test fun firstLaunchPrivacyConsent() {
        val first = splash()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val web = dialog.findViewById<WebView>(R.id.wvPrivacy)
        assertEquals("file:///android_asset/legal/privacy.html", shadowOf(web).lastLoadedUrl)
        dialog.findViewById<Button>(R.id.btnReject).performClick()
        assertTrue(first.isFinishing); assertFalse(PrivacyConsentManager.hasConsented(app))
        // Rejecting must finish the splash and start nothing, even after the usual delay.
        idleFor(2500); assertNull(nextStarted(first))

        val second = splash()
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val intro = dialog.findViewById<TextView>(R.id.tvConsentIntro)
        val text = intro.text as Spanned
        val terms = text.toString().indexOf("《用户协议》")
        // Exactly one ClickableSpan must cover the first character of the terms mark, and clicking
        // it loads the terms page into the same WebView.
        text.getSpans(terms, terms + 1, ClickableSpan::class.java).single().onClick(intro)
        assertEquals("file:///android_asset/legal/terms.html", shadowOf(dialog.findViewById<WebView>(R.id.wvPrivacy)).lastLoadedUrl)
        dialog.findViewById<Button>(R.id.btnAgree).performClick()
        assertFalse(dialog.isShowing); assertTrue(PrivacyConsentManager.hasConsented(app))
        idleFor(2000)
        follow(second, LoginActivity::class.java)

        val third = splash()
        assertFalse(dialogShowing())
        // Both edges of the splash delay are checked: nothing is started at 1900 ms, and
        // LoginActivity is started at 2000 ms.
        idleFor(1900); assertNull(nextStarted(third))
        idleFor(100); assertEquals(LoginActivity::class.java.name, nextStarted(third)!!.component!!.className)
        // Back during the wait: nothing is started after the splash has gone
        val left = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // Back followed by pause, stop and destroy leaves the splash mid-wait, so the pending
        // start must be dropped.
        left.get().onBackPressedDispatcher.onBackPressed(); left.pause().stop().destroy()
        idleFor(2000); assertNull(nextStarted(left.get()))
    }

    @Test fun bindLinkStoreCodeGoesWithSignIn() {
        val login = signIn("13800000010", Intent(Intent.ACTION_VIEW, Uri.parse("jczp://bind?store=100002")))
        // The store code in the jczp link must reach the login request body, bind the user to
        // store 2, and leave no pending bind in the prefs.
        assertTrue(server.requests.single { it.path == "/auth/sms/login" }.body.contains("\"storeCode\":\"100002\""))
        assertEquals(2L, server.userByPhone("13800000010")!!["storeId"])
        assertEquals(2L, TokenStore.storeId)
        assertNull(app.getSharedPreferences("jczp_prefs", 0).getString("pending_store_bind", null))
        follow(login, MainActivity::class.java)
    }

    @Test fun smsSignInThenMainOrBindStoreByCode() {
        follow(signIn("13800000007"), MainActivity::class.java)
        // Clearing TokenStore lets the second phone go through a fresh sign-in.
        TokenStore.clear()
        // This phone must land on BindStoreActivity rather than MainActivity.
        val bind = follow(signIn("13800000010"), BindStoreActivity::class.java)
        bind.findViewById<EditText>(R.id.etStoreCode).setText("100001")
        bind.click(R.id.btnBind)
        assertTrue(idleUntil { bind.isFinishing })
        assertEquals("绑定成功", toastText())
        assertEquals(1L, server.userByPhone("13800000010")!!["storeId"])
        assertEquals(1L, TokenStore.storeId)
        follow(bind, MainActivity::class.java)
    }

    @Test fun bindStoreByScan() {
        val bind = follow(signIn("13800000010"), BindStoreActivity::class.java)
        // Camera permission is granted first so that the scan button starts the capture activity
        // for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        bind.click(R.id.btnScan)
        val scan = shadowOf(bind).nextStartedActivityForResult
        assertEquals("com.sydanix.v2.app.ui.scanner.PortraitCaptureActivity", scan.intent.component!!.className)
        // The scanned link comes back as the result, and the screen must put its store code 100002
        // into the field.
        shadowOf(bind).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "jczp://bind?store=100002"))
        assertEquals("100002", bind.findViewById<EditText>(R.id.etStoreCode).text.toString())
        bind.click(R.id.btnBind)
        assertTrue(idleUntil { bind.isFinishing })
        assertEquals(2L, server.userByPhone("13800000010")!!["storeId"])
        follow(bind, MainActivity::class.java)
    }
}
