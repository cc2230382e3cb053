/*
 * Builds report text and submits it as a feedback request. showReportDialog lets the user pick a
 * reason, and submit then sends that reason together with a subject string from messageSubject or
 * userSubject. The request runs on the IO dispatcher inside the activity's lifecycleScope, so it
 * is cancelled if the activity is destroyed. The result dialog or toast appears back on the main
 * thread.
 */
package com.sydanix.v2.app.util

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.FeedbackRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 统一的"举报"入口：
 * - [showReportDialog]：弹窗选原因 + 自动拼好对象描述，作为反馈提交；取消不提交，失败不误报成功。
 * - [messageSubject]：拼消息的对象描述（消息#id、发送人、内容摘要）。
 * - [userSubject]：拼用户的对象描述（昵称+id）。
 */
object ReportHelper {

    private val REASONS = arrayOf("违法违规内容", "色情低俗", "辱骂/人身攻击", "诈骗/虚假信息", "垃圾广告", "其他")

    /** 弹原因选择框，确认后提交举报反馈。 */
    fun showReportDialog(activity: ComponentActivity, subject: String) {
        // Starts at 0 to match the preselected item, so confirming without tapping reports the
        // first reason.
        var selected = 0
        MaterialAlertDialogBuilder(activity).setTitle("举报")
            .setSingleChoiceItems(REASONS, 0) { _, which -> selected = which }
            .setNegativeButton("取消", null)
            .setPositiveButton("提交举报") { _, _ -> submit(activity, REASONS[selected], subject) }
            .show()
    }

    private fun submit(activity: ComponentActivity, reason: String, subject: String) {
        activity.lifecycleScope.launch {
            try {
                val description = "【举报】原因：$reason\n【举报对象】$subject"
                val res = withContext(Dispatchers.IO) { ApiClient.feedback.submitFeedback(FeedbackRequest(description)) }
                if (res.isSuccess) {
                    MaterialAlertDialogBuilder(activity).setTitle("举报已提交")
                        .setMessage("感谢反馈，我们将在 24 小时内核实处理。如需补充材料，可在“我的-联系客服”中留言，或致电 4000000000。")
                        .setPositiveButton("我知道了", null).show()
                } else {
                    // A failed response shows its own message when present, otherwise a fallback;
                    // no success dialog is shown.
                    Toast.makeText(activity, res.message ?: "举报提交失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception thrown by the request or by building the success dialog ends here
                // with a single toast.
                Toast.makeText(activity, "举报提交失败，请检查网络", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 消息举报的对象描述：消息id + 发送人 + 内容摘要。 */
    fun messageSubject(kind: String, msgId: Long, senderId: Long, senderName: String?, content: String?): String {
        // Example: kind "X", msgId 5, senderId 9, senderName null, content "a\nb" gives "X 消息#5
        // 发送人:未知(id=9) 内容:a b". Longer content is cut to 100 characters after newlines become
        // spaces.
        val snippet = (content ?: "").replace("\n", " ").take(100)
        return "$kind 消息#$msgId 发送人:${senderName ?: "未知"}(id=$senderId) 内容:$snippet"
    }

    /** 用户举报的对象描述：昵称 + id。 */
    fun userSubject(kind: String, userId: Long, name: String?): String =
        "$kind 用户 ${name ?: "未知"}(id=$userId)"
}
