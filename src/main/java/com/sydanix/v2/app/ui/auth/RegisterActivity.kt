/*
 * Signs a user in or up either with an SMS code or with a phone number and password, and can bind
 * a store id passed in the launching intent. The mode toggle sets isSmsMode, which decides both
 * which fields updateModeUI shows and whether doRegister goes to doSmsRegister or
 * doPasswordRegister. Both routes check the agreement box and the phone length, call ApiClient
 * inside launchApi, and hand the AuthResponse to handleAuthSuccess. That method stores the tokens
 * in TokenStore and replaces the task with the next screen. sendSms is a separate path that
 * requests a code and runs a 60-second countdown on the send button.
 */
package com.sydanix.v2.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.PrivacyConsentManager
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.AuthResponse
import com.sydanix.v2.app.data.model.PasswordRegisterRequest
import com.sydanix.v2.app.data.model.SmsLoginRequest
import com.sydanix.v2.app.data.model.SmsSendRequest
import com.sydanix.v2.app.databinding.ActivityRegisterBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.main.MainActivity
import com.sydanix.v2.app.util.AgreementHelper

class RegisterActivity : BaseActivity() {

    companion object {
        const val EXTRA_STORE_ID = "extra_store_id"
    }

    private lateinit var binding: ActivityRegisterBinding
    /**
     * Lazy, so the device id is only looked up when the first request is built.
     */
    private val deviceId by lazy { PrivacyConsentManager.getDeviceId(this) }
    /**
     * Kept so onDestroy can cancel it; each successful send replaces the reference.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Null when the intent carries no positive id; it is sent as storeId in both register
     * requests.
     */
    private var storeId: Long? = null

    // 注册模式：true=短信验证码，false=密码注册
    private var isSmsMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // EXTRA_STORE_ID is tried first, then the "storeId" key, and zero or negative counts as
        // absent. For example, extra_store_id=0 with storeId=7 gives 7.
        storeId = intent.getLongExtra(EXTRA_STORE_ID, 0L).takeIf { it > 0 }
            ?: intent.getLongExtra("storeId", 0L).takeIf { it > 0 }

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 发送验证码
        binding.btnSendSms.setOnClickListener { sendSms() }

        // 注册按钮
        binding.btnRegister.setOnClickListener { doRegister() }

        // 模式切换：验证码 ↔ 密码
        binding.toggleRegMode.check(R.id.btnModeSms)
        // The listener also fires when a button is unchecked, so only the checked event changes
        // the mode. The initial check happens before the listener is added, so the call after it
        // applies the starting UI.
        binding.toggleRegMode.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                isSmsMode = checkedId == R.id.btnModeSms
                updateModeUI()
            }
        }

        updateModeUI()
        AgreementHelper.setupText(binding.tvAgreement)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops onTick and onFinish from touching the binding after the screen is gone.
        countDownTimer?.cancel()
    }

    /**
     * The nickname field only appears in password mode, because only doPasswordRegister reads it.
     */
    private fun updateModeUI() {
        if (isSmsMode) {
            binding.layoutSmsCode.visibility = View.VISIBLE
            binding.layoutPassword.visibility = View.GONE
            binding.layoutNickname.visibility = View.GONE
            binding.btnRegister.text = "注册 / 登录"
        } else {
            binding.layoutSmsCode.visibility = View.GONE
            binding.layoutPassword.visibility = View.VISIBLE
            binding.layoutNickname.visibility = View.VISIBLE
            binding.btnRegister.text = "注册"
        }
    }

    private fun sendSms() {
        if (!AgreementHelper.ensureAgreed(this, binding.cbAgreement)) return
        val phone = binding.etPhone.text.toString().trim()
        // Only the length is checked, not that every character is a digit.
        if (phone.length != 11) { toast("请输入正确的手机号"); return }
        // Disabled before the request so repeated taps cannot send again; it is re-enabled on
        // failure or when the countdown finishes.
        binding.btnSendSms.isEnabled = false
        launchApi {
            try {
                val result = ApiClient.auth.sendSms(SmsSendRequest(phone, deviceId))
                if (result.isSuccess) {
                    // When the response carries a non-blank code, it is filled straight into the
                    // code field.
                    val debugCode = result.data
                    if (!debugCode.isNullOrBlank()) {
                        binding.etSmsCode.setText(debugCode)
                        toast("验证码已自动填入")
                    } else {
                        toast("验证码已发送，请查看短信")
                    }
                    // A 60000 ms countdown with 1000 ms ticks shows whole remaining seconds on the
                    // button, and onFinish restores the button.
                    countDownTimer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(ms: Long) {
                            binding.btnSendSms.text = "${ms / 1000}s"
                        }
                        override fun onFinish() {
                            binding.btnSendSms.isEnabled = true
                            binding.btnSendSms.text = "发送验证码"
                        }
                    }.start()
                } else {
                    toast(result.message ?: "发送失败，请稍后重试")
                    binding.btnSendSms.isEnabled = true
                }
            } catch (e: Exception) {
                // Any thrown exception lands here and the button is re-enabled so the user can
                // retry.
                toast("发送失败，请检查网络")
                binding.btnSendSms.isEnabled = true
            }
        }
    }

    private fun doRegister() {
        if (!AgreementHelper.ensureAgreed(this, binding.cbAgreement)) return
        val phone = binding.etPhone.text.toString().trim()
        if (phone.length != 11) { toast("请输入正确的手机号"); return }

        if (isSmsMode) {
            doSmsRegister(phone)
        } else {
            doPasswordRegister(phone)
        }
    }

    private fun doSmsRegister(phone: String) {
        val code = binding.etSmsCode.text.toString().trim()
        // Only emptiness is checked; the server judges the code.
        if (code.isEmpty()) { toast("请输入验证码"); return }
        launchApi {
            val result = ApiClient.auth.smsLogin(
                SmsLoginRequest(
                    phone = phone,
                    code = code,
                    storeId = storeId,
                    deviceId = deviceId
                )
            )
            handleResult(result) { data -> handleAuthSuccess(data) }
        }
    }

    private fun doPasswordRegister(phone: String) {
        val password = binding.etPassword.text.toString()
        // The password is not trimmed, so spaces count toward the inclusive 6 to 32 range.
        if (password.length < 6 || password.length > 32) {
            toast("密码长度需 6~32 位"); return
        }
        // A blank nickname is sent as null rather than an empty string.
        val nickname = binding.etNickname.text.toString().trim().ifBlank { null }
        launchApi {
            val result = ApiClient.auth.passwordRegister(
                PasswordRegisterRequest(
                    phone = phone,
                    password = password,
                    nickname = nickname,
                    storeId = storeId
                )
            )
            handleResult(result) { data -> handleAuthSuccess(data) }
        }
    }

    private fun handleAuthSuccess(data: AuthResponse?) {
        // With no data, nothing is saved and the user stays on this screen.
        if (data == null) return
        // Missing tokens are stored as empty strings.
        TokenStore.saveAuth(
            token = data.accessToken ?: "",
            refresh = data.refreshToken ?: "",
            uid = data.userId,
            r = data.role,
            nick = data.nickname,
            av = data.avatar,
            pid = data.publicId
        )
        TokenStore.storeId = data.storeId
        TokenStore.planId = data.planId

        // A storeId of null or 0 sends the user to BindStoreActivity.
        val target = if (data.storeId != null && data.storeId != 0L)
            MainActivity::class.java
        else
            BindStoreActivity::class.java

        startActivity(Intent(this, target).apply {
            // Clearing the task means Back cannot return to this screen or earlier ones.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }
}
