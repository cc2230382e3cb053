/*
 * Drives phone-number sign-in by SMS code or by password, then saves the returned credentials and
 * sends the user on. onCreate takes a store id from the launching intent, or else falls back to a
 * pending store code saved in shared preferences, and both go with every login request. sendSms
 * and doLogin each check agreement consent and an 11-character phone number before calling the
 * auth API, and isSmsMode decides which request doLogin builds. A successful result goes to
 * onLoginSuccess, which saves the tokens, clears the pending store code and opens either the main
 * screen or the store-binding screen.
 */
package com.sydanix.v2.app.ui.auth

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.PrivacyConsentManager
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.AuthResponse
import com.sydanix.v2.app.data.model.PasswordLoginRequest
import com.sydanix.v2.app.data.model.SmsLoginRequest
import com.sydanix.v2.app.data.model.SmsSendRequest
import com.sydanix.v2.app.databinding.ActivityLoginBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.util.AgreementHelper
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    lateinit var binding: ActivityLoginBinding
    private var countDownTimer: CountDownTimer? = null
    /**
     * Computed on first use, which is the first send or login request, not when the screen is
     * created.
     */
    internal val deviceId: String by lazy { PrivacyConsentManager.getDeviceId(this) }

    /**
     * True selects the SMS-code request in doLogin, and only toggleMode flips it.
     */
    private var isSmsMode = true

    /**
     * Null when neither intent extra held a positive id. It is sent as-is in both login requests
     * and passed on to registration.
     */
    private var storeId: Long? = null

    /**
     * Set only when no store id came with the intent. The stored value is removed from preferences
     * after a successful login.
     */
    private var pendingStoreCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 接收 storeId，兼容 "storeId" 与 "extra_store_id" 两个 key
        val rawStoreId = intent.getLongExtra("storeId", 0L)
        // Only a positive value counts. A missing extra reads as 0, so "storeId" = 0 falls through
        // to "extra_store_id", and if that is also 0 or negative the id stays null.
        storeId = if (rawStoreId > 0) rawStoreId else {
            val alt = intent.getLongExtra("extra_store_id", 0L)
            if (alt > 0) alt else null
        }

        // 尝试从 SP 读取 pending_store_bind
        if (storeId == null || storeId == 0L) {
            val prefs = getSharedPreferences("jczp_prefs", MODE_PRIVATE)
            val pendingCode = prefs.getString("pending_store_bind", null)
            if (!pendingCode.isNullOrBlank()) {
                pendingStoreCode = pendingCode
            }
        }

        binding.btnSwitchMode.setOnClickListener { toggleMode() }
        binding.btnSendSms.setOnClickListener { sendSms() }
        binding.btnLogin.setOnClickListener { doLogin() }
        binding.btnForgotPassword.setOnClickListener { showForgotPasswordDialog() }
        binding.btnRegister.setOnClickListener {
            val i = Intent(this, RegisterActivity::class.java)
            // Registration receives the store id under "extra_store_id", one of the two keys this
            // screen itself accepts.
            storeId?.let { sid -> i.putExtra("extra_store_id", sid) }
            startActivity(i)
        }
        binding.btnWechatLogin.setOnClickListener { doWechatLogin() }
        AgreementHelper.setupText(binding.tvAgreement)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so the timer does not keep writing to the button of a destroyed
        // screen.
        countDownTimer?.cancel()
    }

    private fun toggleMode() {
        isSmsMode = !isSmsMode
        updateModeUI()
    }

    private fun updateModeUI() {
        if (isSmsMode) {
            binding.layoutSmsCode.visibility = View.VISIBLE
            binding.layoutPassword.visibility = View.GONE
            binding.btnSwitchMode.text = "切换密码登录"
            binding.btnLogin.text = "验证码登录"
        } else {
            binding.layoutSmsCode.visibility = View.GONE
            binding.layoutPassword.visibility = View.VISIBLE
            binding.btnSwitchMode.text = "切换验证码登录"
            binding.btnLogin.text = "密码登录"
        }
    }

    private fun sendSms() {
        if (!AgreementHelper.ensureAgreed(this, binding.cbAgreement)) return
        val phone = binding.etPhone.text.toString().trim()
        if (phone.length != 11) { toast("请输入正确的手机号"); return }
        // Disabled before the request to block repeated taps. It is re-enabled here on failure, or
        // by the countdown's onFinish after a successful send.
        binding.btnSendSms.isEnabled = false
        launchApi {
            try {
                val result = ApiClient.auth.sendSms(SmsSendRequest(phone, deviceId))
                if (result.isSuccess) {
                    // 后端返回验证码时自动填入
                    val devCode = result.data
                    // A non-blank data field holds the code itself, which is filled in for the
                    // user; otherwise the user is told to check their SMS.
                    if (!devCode.isNullOrBlank()) {
                        binding.etSmsCode.setText(devCode)
                        toast("验证码已自动填入")
                    } else {
                        toast("验证码已发送，请查看短信")
                    }
                    startCountDown()
                } else {
                    toast(result.message ?: "发送失败，请稍后重试")
                    binding.btnSendSms.isEnabled = true
                }
            } catch (e: Exception) {
                toast("发送失败，请检查网络")
                binding.btnSendSms.isEnabled = true
            }
        }
    }

    private fun startCountDown() {
        // Sixty seconds with one-second ticks. ms / 1000 is integer division, so a tick at 59_990
        // ms shows "59s". Each successful send replaces this reference, and onDestroy cancels only
        // the latest timer.
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(ms: Long) {
                binding.btnSendSms.text = "${ms / 1000}s"
            }
            override fun onFinish() {
                binding.btnSendSms.isEnabled = true
                binding.btnSendSms.text = "发送验证码"
            }
        }.start()
    }

    private fun doLogin() {
        if (!AgreementHelper.ensureAgreed(this, binding.cbAgreement)) return
        val phone = binding.etPhone.text.toString().trim()
        if (phone.length != 11) { toast("请输入正确的手机号"); return }

        binding.btnLogin.isEnabled = false
        scope.launch {
            try {
                val result = if (isSmsMode) {
                    val code = binding.etSmsCode.text.toString().trim()
                    // Each early return re-enables the button itself, because it skips the shared
                    // re-enable further down.
                    if (code.isEmpty()) { toast("请输入验证码"); binding.btnLogin.isEnabled = true; return@launch }
                    ApiClient.auth.smsLogin(SmsLoginRequest(
                        phone = phone,
                        code = code,
                        storeId = storeId,
                        deviceId = deviceId,
                        storeCode = pendingStoreCode
                    ))
                } else {
                    // The password is not trimmed, unlike the phone number and SMS code, so any
                    // surrounding spaces are sent.
                    val pwd = binding.etPassword.text.toString()
                    if (pwd.isEmpty()) { toast("请输入密码"); binding.btnLogin.isEnabled = true; return@launch }
                    ApiClient.auth.passwordLogin(PasswordLoginRequest(phone, pwd, storeId, storeCode = pendingStoreCode))
                }

                // Re-enabled on every path, success included, before the result is handled.
                binding.btnLogin.isEnabled = true

                if (result.isSuccess) {
                    onLoginSuccess(result.data)
                } else {
                    showLoginError(result.message ?: "登录失败，请检查账号密码")
                }
            } catch (e: retrofit2.HttpException) {
                binding.btnLogin.isEnabled = true
                // Reads the error body as an ApiResult and shows its message. An empty body, a
                // parse failure or a null message all fall back to the generic text.
                val errorMsg = try {
                    val errorBody = e.response()?.errorBody()?.string()
                    if (!errorBody.isNullOrBlank()) {
                        com.google.gson.Gson().fromJson(errorBody, com.sydanix.v2.app.data.model.ApiResult::class.java)?.message
                    } else null
                } catch (parseEx: Exception) { null }
                showLoginError(errorMsg ?: "账号或密码错误，请重试")
            } catch (e: java.net.UnknownHostException) {
                binding.btnLogin.isEnabled = true
                showLoginError("网络连接失败，请检查网络")
            } catch (e: Exception) {
                binding.btnLogin.isEnabled = true
                showLoginError("登录失败，请重试")
            }
        }
    }

    private fun showLoginError(message: String) {
        // Offers the forgot-password dialog as the positive action, so every login failure leads
        // straight to it.
        AlertDialog.Builder(this)
            .setTitle("登录失败")
            .setMessage(message)
            .setNegativeButton("确定", null)
            .setPositiveButton("忘记密码") { _, _ ->
                showForgotPasswordDialog()
            }
            .show()
    }

    private fun showForgotPasswordDialog() {
        AlertDialog.Builder(this)
            .setTitle("忘记密码")
            .setMessage("如果忘记密码，请联系管理员进行密码重置。\n\n管理员会通过后台为您重新设置密码。")
            .setPositiveButton("我知道了", null)
            .show()
    }

    private fun doWechatLogin() {
        if (!AgreementHelper.ensureAgreed(this, binding.cbAgreement)) return
        toast("微信登录功能需要配置微信开放平台 AppID 后启用")
    }

    private fun onLoginSuccess(data: AuthResponse?) {
        // A successful result with null data leaves the user on this screen with no message.
        data ?: return
        // Missing tokens are saved as empty strings rather than null.
        TokenStore.saveAuth(
            data.accessToken ?: "", data.refreshToken ?: "", data.userId,
            data.role, data.nickname, data.avatar, data.publicId
        )
        TokenStore.storeId = data.storeId
        TokenStore.planId = data.planId

        // 清除待绑定门店
        val prefs = getSharedPreferences("jczp_prefs", MODE_PRIVATE)
        // Removed so that a later launch of this screen does not send the old pending code again.
        prefs.edit().remove("pending_store_bind").apply()

        // 无门店 → 进入门店绑定页；有门店 → 进入主页
        val nextActivity = if (data.storeId != null && data.storeId != 0L) {
            MainActivity::class.java
        } else {
            BindStoreActivity::class.java
        }
        val nextIntent = Intent(this, nextActivity)
        // Clearing the task takes this screen off the back stack, so Back does not return to
        // login. finish() also ends it.
        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(nextIntent)
        finish()
    }
}
