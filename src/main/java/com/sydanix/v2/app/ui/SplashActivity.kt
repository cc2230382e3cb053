package com.sydanix.v2.app.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.PrivacyConsentManager
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.DialogPrivacyConsentBinding
import com.sydanix.v2.app.ui.auth.LoginActivity
import com.sydanix.v2.app.ui.main.MainActivity

class SplashActivity : AppCompatActivity() {

    private val navigateHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            hideSystemUI()
        } catch (_: Exception) {}
        setContentView(R.layout.activity_splash)

        // Handle jczp://bind deep link
        handleDeepLink()

        // The link is saved before this check, so it is kept whether or not the dialog appears.
        if (PrivacyConsentManager.hasConsented(this)) {
            scheduleNavigate()
        } else {
            showPrivacyConsentDialog()
        }
    }

    private fun scheduleNavigate() {
        // The login check runs when the delayed task fires, 2000 ms after this call, not when it
        // is posted; finish then removes the splash from the back stack.
        navigateHandler.postDelayed({
            try {
                val target = if (TokenStore.isLoggedIn) MainActivity::class.java else LoginActivity::class.java
                startActivity(Intent(this@SplashActivity, target))
                finish()
            } catch (e: Exception) {
                Log.e("Splash", "Navigation failed", e)
            }
        }, 2000)
    }

    override fun onDestroy() {
        navigateHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showPrivacyConsentDialog() {
        val binding = DialogPrivacyConsentBinding.inflate(layoutInflater)

        binding.wvPrivacy.settings.apply {
            // JavaScript stays off; this view only ever loads the bundled asset pages.
            javaScriptEnabled = false
        }
        binding.wvPrivacy.loadUrl("file:///android_asset/legal/privacy.html")

        // Spannable text with clickable links
        val intro = "请您在使用前仔细阅读《用户协议》和《隐私政策》，点击“同意并继续”即表示您已阅读并同意全部条款。"
        val spannable = SpannableString(intro)
        addLink(intro, spannable, binding, "《用户协议》", ASSET_TERMS)
        addLink(intro, spannable, binding, "《隐私政策》", ASSET_PRIVACY)
        binding.tvConsentIntro.text = spannable
        // LinkMovementMethod is required for taps on a ClickableSpan to reach its onClick.
        binding.tvConsentIntro.movementMethod = LinkMovementMethod.getInstance()

        // Not cancelable, so back presses and outside taps cannot close it; the user must agree or
        // reject.
        val dialog = AlertDialog.Builder(this)
            .setView(binding.root)
            .setCancelable(false)
            .create()

        binding.btnReject.setOnClickListener {
            dialog.dismiss()
            // finishAffinity closes this and the activities below it in the task, so the app ends
            // without navigating.
            finishAffinity()
        }

        binding.btnAgree.setOnClickListener {
            // Consent is saved before navigation is scheduled, so it persists even if the user
            // leaves during the delay.
            PrivacyConsentManager.setConsented(this)
            dialog.dismiss()
            scheduleNavigate()
        }

        dialog.show()
    }

    private fun addLink(
        intro: String, spannable: SpannableString,
        binding: DialogPrivacyConsentBinding, linkText: String, url: String
    ) {
        // Only the first occurrence of linkText is linked, and nothing is added if it is absent;
        // for "《用户协议》" the span covers six characters.
        val start = intro.indexOf(linkText)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A tap swaps the page shown in the dialog's WebView instead of opening a new
                    // screen.
                    binding.wvPrivacy.loadUrl(url)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#1976D2")
                    ds.isUnderlineText = false
                }
            }, start, start + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun handleDeepLink() {
        // Guard against null intent
        val data = intent?.data ?: return
        // Other schemes or hosts are ignored, and a missing or blank store parameter writes
        // nothing.
        if (data.scheme != "jczp" || data.host != "bind") return
        val storeName = data.getQueryParameter("store")
        if (!storeName.isNullOrBlank()) {
            getSharedPreferences("jczp_prefs", MODE_PRIVATE)
                .edit().putString("pending_store_bind", storeName).apply()
        }
    }

    private fun hideSystemUI() {
        // API 30 and above use WindowInsetsController, with bars reappearing on swipe; older
        // versions set the deprecated immersive sticky flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
        // Applied on every version, letting the window lay out past the screen bounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    /**
     * ASSET_PRIVACY is the same page the WebView loads when the dialog opens.
     */
    companion object {
        private const val ASSET_PRIVACY = "file:///android_asset/legal/privacy.html"
        private const val ASSET_TERMS = "file:///android_asset/legal/terms.html"
    }
}
