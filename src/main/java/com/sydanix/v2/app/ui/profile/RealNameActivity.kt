/*
 * Collects a real name and an ID card number, checks them locally, asks the user to confirm
 * consent in a dialog, and only then sends them to the server. submitVerification does the checks
 * and shows the dialog. doSubmit runs only from the dialog's confirm button; it disables the
 * submit button and makes the request.
 */
package com.sydanix.v2.app.ui.profile

import android.app.AlertDialog
import android.os.Bundle
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.RealNameRequest
import com.sydanix.v2.app.databinding.ActivityRealNameBinding
import com.sydanix.v2.app.ui.BaseActivity

class RealNameActivity : BaseActivity() {

    lateinit var binding: ActivityRealNameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRealNameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submitVerification() }
    }

    private fun submitVerification() {
        val realName = binding.etRealName.text.toString().trim()
        val idCard = binding.etIdCard.text.toString().trim()

        if (realName.isEmpty()) {
            toast("请输入真实姓名")
            return
        }
        // Only the length is checked, so any 18-character entry passes and a 17-character one is
        // rejected.
        if (idCard.length != 18) {
            toast("请输入正确的身份证号")
            return
        }

        // Cancel closes the dialog without sending anything. doSubmit receives the trimmed values
        // captured above.
        AlertDialog.Builder(this)
            .setTitle("身份证号收集确认")
            .setMessage("我们将收集您的真实姓名和身份证号码，用于实时聊天互动服务的真实身份认证（依据《互联网用户账号信息管理规定》等要求）。\n\n身份证号将加密存储，仅用于身份核验，不用于其他用途，不向第三方共享。\n\n实名认证为自愿行为，是否确认提交？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确认提交") { _, _ ->
                doSubmit(realName, idCard)
            }
            .show()
    }

    private fun doSubmit(realName: String, idCard: String) {
        binding.btnSubmit.isEnabled = false
        launchApi {
            val resp = ApiClient.user.verifyRealName(RealNameRequest(realName, idCard))
            // The button is re-enabled before handleResult runs, so it is usable again whatever
            // the server answers.
            binding.btnSubmit.isEnabled = true
            handleResult(resp) {
                toast("实名认证成功")
                finish()
            }
        }
    }
}
