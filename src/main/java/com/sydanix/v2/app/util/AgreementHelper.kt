/*
 * Turns the first occurrence of each agreement title in a TextView into a tappable link. The link
 * opens InfoPageActivity with title and type extras. A separate check blocks an action until a
 * checkbox is ticked. setupText rebuilds the text as a SpannableString and installs
 * LinkMovementMethod, without which the spans would not receive taps.
 */
package com.sydanix.v2.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import com.sydanix.v2.app.ui.profile.InfoPageActivity

/**
 * 注册/登录页的协议勾选逻辑：把 "《用户协议》" "《隐私政策》" 做成可点击的 ClickableSpan，
 * 点击跳 InfoPageActivity 查看协议原文。
 */
object AgreementHelper {

    /** 给 TextView 设置可点击的协议/隐私政策链接 */
    fun setupText(textView: TextView) {
        // toString drops any spans the text already had, so they are lost when the new text is
        // set.
        val text = textView.text.toString()
        val span = SpannableString(text)
        addLink(text, span, "《用户协议》", "terms", "用户协议")
        addLink(text, span, "《隐私政策》", "privacy", "隐私政策")
        textView.text = span
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = 0x00000000 // 去掉点击时的高亮块
    }

    private fun addLink(text: String, span: SpannableString, keyword: String, type: String, title: String) {
        // Only the first match gets a link; if the keyword is absent no span is added.
        val start = text.indexOf(keyword)
        if (start < 0) return
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val ctx = widget.context
                ctx.startActivity(Intent(ctx, InfoPageActivity::class.java).apply {
                    putExtra("title", title)
                    putExtra("type", type)
                })
            }

            // Replaces the default link look with a fixed colour and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1976D2")
                ds.isUnderlineText = false
            }
        }, start, start + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** 按钮点击前校验是否已勾选协议。 */
    fun ensureAgreed(context: Context, checkBox: CheckBox): Boolean {
        // Returns false after showing the toast, so callers should stop their action when this
        // returns false.
        if (checkBox.isChecked) return true
        Toast.makeText(context, "请先阅读并勾选同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show()
        return false
    }
}
