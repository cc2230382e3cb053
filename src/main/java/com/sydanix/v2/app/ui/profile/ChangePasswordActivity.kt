/*
 * Changes the signed-in user's password: the old password, then the new one typed twice. The new
 * password follows the registration rule of 6 to 32 characters.
 */
package com.sydanix.v2.app.ui.profile

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ChangePasswordRequest
import com.sydanix.v2.app.ui.BaseActivity

/**
 * Each tap checks the fields in order and stops at the first failure, so only one message shows at
 * a time and an empty old password is reported before any length or mismatch problem. Neither
 * password is trimmed, so spaces count toward the length. Only then is changePassword called
 * through launchApi, and its result goes to handleResult, whose block confirms the change and
 * closes the screen. The submit button is disabled before the request so a second tap cannot send
 * a duplicate. It is enabled again as soon as the call returns, so the user can retry.
 */
class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val etOld = findViewById<EditText>(R.id.etOldPassword)
        val etNew = findViewById<EditText>(R.id.etNewPassword)
        val etConfirm = findViewById<EditText>(R.id.etConfirmPassword)
        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            val oldPwd = etOld.text.toString()
            val newPwd = etNew.text.toString()
            when {
                oldPwd.isEmpty() -> { toast("请输入原密码"); return@setOnClickListener }
                // Length is counted in characters: "abc12" (5) and a 33-character entry are
                // rejected, while "abc123" passes.
                newPwd.length < 6 || newPwd.length > 32 -> { toast("密码长度需 6~32 位"); return@setOnClickListener }
                newPwd != etConfirm.text.toString() -> { toast("两次输入的新密码不一致"); return@setOnClickListener }
            }
            btnSubmit.isEnabled = false
            launchApi {
                val result = ApiClient.user.changePassword(ChangePasswordRequest(oldPwd, newPwd))
                btnSubmit.isEnabled = true
                handleResult(result) {
                    toast("密码已修改")
                    finish()
                }
            }
        }
    }
}
