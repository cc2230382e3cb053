/*
 * Drives the settings screen: onCreate binds the layout, fills the version, cache-size and
 * update-status labels, then wires each row to its action. Clearing the cache deletes and
 * recreates cacheDir, then re-measures it through getCacheSize, which sums file lengths with
 * dirSize. The update check and the account-deletion request both run inside launchApi. Account
 * deletion is sent as a feedback message, and only after the user confirms a dialog.
 */
package com.sydanix.v2.app.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.AppUpdateManager
import com.sydanix.v2.app.data.model.FeedbackRequest
import com.sydanix.v2.app.databinding.ActivitySettingsBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.profile.ChangePasswordActivity
import java.io.File

class SettingsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener is set, so every click handler can rely on it.
     */
    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // 版本
        binding.tvVersion.text = "版本 2.54.36 (123)"
        binding.tvCacheSize.text = getCacheSize()
        binding.tvUpdateStatus.text = "当前已是最新"

        // 修改密码
        binding.itemChangePassword.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }

        // 清除缓存
        binding.itemClearCache.setOnClickListener {
            // deleteRecursively removes cacheDir itself, so mkdirs must recreate it before
            // anything writes there again; the recount then reports the emptied directory,
            // normally 0B.
            cacheDir.deleteRecursively()
            cacheDir.mkdirs()
            binding.tvCacheSize.text = getCacheSize()
            toast("缓存已清除")
        }

        // 检查更新
        binding.itemCheckUpdate.setOnClickListener { checkForUpdate() }

        // 账号注销
        binding.itemDeleteAccount.setOnClickListener {
            showDeleteAccountDialog()
        }
    }

    private fun showDeleteAccountDialog() {
        AlertDialog.Builder(this)
            .setTitle("账号注销")
            .setMessage(
                "注销须知：\n\n" +
                "1. 注销前请确认账户内无未完成的订单、无未完成的售后/退款申请、余额已清零；\n" +
                "2. 提交申请后进入 7 天冷静期，期间可联系客服（4000000000）撤销；\n" +
                "3. 冷静期结束后，我们将在 15 个工作日内永久删除您的账户信息、个人资料，清除优惠券积分等权益，订单记录匿名化处理；\n" +
                "4. 注销后所有数据不可恢复。\n\n" +
                "确认提交注销申请吗？"
            )
            .setNegativeButton("取消", null)
            .setPositiveButton("提交注销申请") { _, _ ->
                submitDeleteAccountRequest()
            }
            .show()
    }

    /**
     * 申请注销：通过意见反馈接口提交注销申请。
     */
    private fun submitDeleteAccountRequest() {
        launchApi {
            // The deletion request reuses the feedback endpoint with fixed text; the success
            // dialog is built inside handleResult's block, keyed to this activity.
            val result = ApiClient.feedback.submitFeedback(
                FeedbackRequest(content = "【账号注销申请】本人申请注销当前账号，已知悉注销须知（7天冷静期，之后15个工作日内完成删除，数据不可恢复）。")
            )
            handleResult(result) {
                AlertDialog.Builder(this@SettingsActivity)
                    .setTitle("申请已提交")
                    .setMessage("您的注销申请已提交。7 天冷静期内可联系客服（4000000000）撤销；冷静期结束后我们将在 15 个工作日内完成注销，并以短信方式通知您。")
                    .setPositiveButton("我知道了", null).show()
            }
        }
    }

    private fun checkForUpdate() {
        binding.tvUpdateStatus.text = "检查中..."
        launchApi {
            val info = AppUpdateManager.checkUpdate(this@SettingsActivity)
            // View changes and the update prompt are posted to the main thread through
            // runOnUiThread.
            runOnUiThread {
                // A null result counts as a failed check; return@runOnUiThread exits only this
                // lambda.
                if (info == null) {
                    binding.tvUpdateStatus.text = "检查失败"
                    toast("检查更新失败，请检查网络")
                    return@runOnUiThread
                }
                if (info.hasUpdate) {
                    binding.tvUpdateStatus.text = "发现 v${info.latestVersionName}"
                    AppUpdateManager.promptAndUpdate(this@SettingsActivity, info)
                } else {
                    binding.tvUpdateStatus.text = "当前已是最新"
                    toast("当前已是最新版本")
                }
            }
        }
    }

    private fun getCacheSize(): String {
        val bytes = cacheDir.dirSize()
        // For example, 1536 bytes gives 1.5KB and 3145728 bytes gives 3.0MB; "%.1f" formats with
        // the default locale.
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> "${"%.1f".format(bytes / 1024.0)}KB"
            else -> "${"%.1f".format(bytes / (1024.0 * 1024))}MB"
        }
    }

    private fun File.dirSize(): Long {
        // A missing directory counts as zero; walkTopDown includes nested files, and directories
        // add nothing.
        if (!exists()) return 0
        return walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
}
