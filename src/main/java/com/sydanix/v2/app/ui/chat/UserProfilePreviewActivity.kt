/*
 * Shows another user's profile, lets the viewer attach a private remark name, and opens a chat
 * with that user. onCreate fills the header from intent extras, shows any saved remark, wires the
 * remark row and send button, then calls loadProfile to fill real name, masked mobile and
 * registration date from the user API. Remarks live in one SharedPreferences file, and each reader
 * fetches them afresh, so a remark saved or cleared in the dialog is what the chat screen
 * receives.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.databinding.ActivityUserProfilePreviewBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.ThemeManager

/**
 * 用户资料预览页
 * 功能：
 *   - 展示头像、昵称、手机号、群角色
 *   - 设置备注（本地存储 SharedPreferences）
 *   - 发消息按钮（跳转 ChatActivity）
 */
class UserProfilePreviewActivity : BaseActivity() {

    private lateinit var binding: ActivityUserProfilePreviewBinding
    /**
     * Set once in onCreate from the "user_id" extra; when it is missing this stays 0, and both the
     * remark key and the profile request use 0.
     */
    private var targetUserId = 0L

    companion object {
        private const val PREF_REMARKS = "user_remarks"

        /**
         * Keys are "remark_<userId>", and a missing key reads as "". Clearing a remark stores ""
         * rather than removing the key, which reads back the same, so callers treat blank as "no
         * remark".
         */
        fun getRemarkName(context: Context, userId: Long): String {
            return context.getSharedPreferences(PREF_REMARKS, Context.MODE_PRIVATE)
                .getString("remark_$userId", "") ?: ""
        }

        fun setRemarkName(context: Context, userId: Long, remark: String) {
            context.getSharedPreferences(PREF_REMARKS, Context.MODE_PRIVATE)
                .edit().putString("remark_$userId", remark).apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyChatTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityUserProfilePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (ThemeManager.isTheme2(this)) {
            binding.bgMain.visibility = View.GONE
        }

        targetUserId = intent.getLongExtra("user_id", 0L)
        val userName = intent.getStringExtra("nickname") ?: "用户"
        val userRole = intent.getStringExtra("role") ?: ""

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.tvNickname.text = userName
        // Avatar shows only the first character, so the fallback "用户" gives "用".
        binding.tvAvatarInitial.text = userName.take(1)
        binding.tvUserId.text = "ID: $targetUserId"

        // Known role codes get a Chinese label and unknown codes are shown as they are. An empty
        // role yields "" and the badge stays hidden. MEMBER has a label but is excluded below, so
        // "ADMIN" shows a "管理员" badge while "MEMBER" shows none.
        val roleText = mapOf(
            "OWNER" to "群主", "ADMIN" to "管理员", "STORE_OWNER" to "门店店长",
            "REGIONAL_MGR" to "区域经理", "MEMBER" to "会员"
        )[userRole] ?: userRole
        if (roleText.isNotBlank() && userRole != "MEMBER") {
            binding.tvRoleBadge.visibility = View.VISIBLE
            binding.tvRoleBadge.text = roleText
        }

        val remarkName = getRemarkName(this, targetUserId)
        binding.tvRemarkValue.text = remarkName.ifBlank { "未设置" }

        binding.rowRemark.setOnClickListener { showRemarkDialog(userName) }
        binding.btnSendMessage.setOnClickListener {
            // The remark is reread at click time so edits made in the dialog apply. finish()
            // removes this screen, so going back from the chat skips it.
            val displayName = getRemarkName(this, targetUserId).ifBlank { userName }
            val intent = Intent(this, ChatActivity::class.java).apply {
                putExtra("target_user_id", targetUserId)
                putExtra("target_name", displayName)
            }
            startActivity(intent)
            finish()
        }

        loadProfile()
    }

    /**
     * Builds the dialog layout in code and scales sizes by screen density; at density 3, 20
     * becomes 60 px.
     */
    private fun showRemarkDialog(originalNickname: String) {
        val currentRemark = getRemarkName(this, targetUserId)
        val density = resources.displayMetrics.density
        val padding = (20 * density).toInt()

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
        }

        val titleTv = TextView(this).apply {
            text = "设置备注名"
            textSize = 18f
            setTextColor(getColor(R.color.jc_ink_text))
            setPadding(0, 0, 0, (8 * density).toInt())
        }
        container.addView(titleTv)

        val hintTv = TextView(this).apply {
            text = "备注名仅自己可见，方便识别对方"
            textSize = 13f
            setTextColor(getColor(R.color.jc_text_3))
            setPadding(0, 0, 0, (12 * density).toInt())
        }
        container.addView(hintTv)

        val inputEt = EditText(this).apply {
            setText(currentRemark)
            hint = "输入备注名（如: $originalNickname）"
            textSize = 16f
            setTextColor(getColor(R.color.jc_ink_text))
            setHintTextColor(getColor(R.color.jc_text_3))
            background = GradientDrawable().apply {
                setColor(getColor(R.color.jc_rice))
                cornerRadius = 8 * density
            }
            setPadding((14 * density).toInt(), (14 * density).toInt(), (14 * density).toInt(), (14 * density).toInt())
        }
        container.addView(inputEt)

        val btnRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, (16 * density).toInt(), 0, 0)
        }

        // The click lambdas reference dialog, which is created before any button is added, so
        // every button can dismiss it.
        fun makeBtn(text: String, color: Int, onClick: () -> Unit) = TextView(this).apply {
            this.text = text
            textSize = 15f
            setTextColor(color)
            setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
            setOnClickListener { onClick() }
        }

        val dialog = AlertDialog.Builder(this).setView(container).create()
        // The transparent window leaves the container's white background as the visible panel.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Clearing stores "" and restores the header to the plain nickname.
        btnRow.addView(makeBtn("清除", 0xFFB84A3A.toInt()) {
            setRemarkName(this, targetUserId, "")
            binding.tvRemarkValue.text = "未设置"
            binding.tvNickname.text = originalNickname
            toast("备注已清除")
            dialog.dismiss()
        })
        btnRow.addView(makeBtn("取消", 0xFF8C8A82.toInt()) { dialog.dismiss() })
        btnRow.addView(makeBtn("保存", 0xFF5A8A5C.toInt()) {
            // Input is trimmed, so whitespace-only input is saved as "", the same as clearing. A
            // non-blank remark such as "A" with nickname "B" turns the header into "A（B）".
            val newRemark = inputEt.text.toString().trim()
            setRemarkName(this, targetUserId, newRemark)
            binding.tvRemarkValue.text = newRemark.ifBlank { "未设置" }
            if (newRemark.isNotBlank()) {
                binding.tvNickname.text = "$newRemark（$originalNickname）"
            }
            toast("备注已保存")
            dialog.dismiss()
        })

        container.addView(btnRow)
        dialog.show()
    }

    private fun loadProfile() {
        launchApi {
            try {
                val response = ApiClient.user.getUserProfile(targetUserId)
                // Fields change only on a successful response with data; otherwise they keep their
                // layout defaults.
                if (response.isSuccess && response.data != null) {
                    val data = response.data!!
                    // nickname() reads the header text as currently displayed, not the intent
                    // extra.
                    val realName = data["realName"]?.toString() ?: nickname()
                    binding.tvRealName.text = realName
                    val mobile = data["mobile"]?.toString() ?: ""
                    // Numbers of seven or more characters keep the first three and last four
                    // characters, so "12345678901" becomes "123****8901". Shorter values are shown
                    // unmasked.
                    binding.tvMobile.text = if (mobile.length >= 7)
                        mobile.take(3) + "****" + mobile.takeLast(4) else mobile
                    // Keeps only the first ten characters of the value; shorter values are kept
                    // whole.
                    val createdAt = data["createdAt"]?.toString()?.take(10) ?: ""
                    binding.tvRegisteredAt.text = createdAt
                }
            } catch (e: Exception) { binding.tvRealName.text = nickname() }
        }
    }

    private fun nickname(): String = binding.tvNickname.text.toString()
}
