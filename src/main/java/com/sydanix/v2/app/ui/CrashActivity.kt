/*
 * Shows an error report passed in the "error" extra as selectable text, with a button that copies
 * it to the clipboard. The whole layout is built in code, without a layout resource.
 */
package com.sydanix.v2.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class CrashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, a fixed fallback text is both shown and copied.
        val error = intent.getStringExtra("error") ?: "未知错误"
        val tv = TextView(this).apply {
            setPadding(32, 64, 32, 32)
            textSize = 13f
            text = "App 崩溃了，请把以下信息截图发给开发者：\n\n$error"
            setTextIsSelectable(true)
        }
        val btn = Button(this).apply {
            text = "复制错误信息"
            setOnClickListener {
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("crash", error))
                Toast.makeText(this@CrashActivity, "已复制", Toast.LENGTH_SHORT).show()
            }
        }
        // The ScrollView lets long reports scroll; the button is added first so it sits above the
        // text.
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(this@CrashActivity).apply {
                orientation = LinearLayout.VERTICAL
                addView(btn)
                addView(tv)
            })
        })
    }
}
