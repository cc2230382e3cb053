/*
 * Creates a store's exclusive member group from filters (minimum spend, mobile prefix, minimum
 * order count). 预览 asks the server how many members match; 创建 sends the group name with the
 * same filters. No layout resource exists, so the form is built in code.
 */
package com.sydanix.v2.app.ui.store

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.ui.BaseActivity

/**
 * Builds its form from plain views in onCreate and keeps the four inputs and the preview label in
 * fields so preview() and create() can read them later. Both actions read their filters through
 * the same three parsers, so a preview and a later create send the same conditions as long as the
 * fields are unchanged. Preview is not required before create: the buttons are independent.
 * preview() only rewrites the count label, while create() also requires a name and posts a map
 * holding only the filters that parsed.
 */
class CreateMemberGroupActivity : BaseActivity() {

    private lateinit var etMinSpent: EditText
    private lateinit var etMobilePrefix: EditText
    private lateinit var etMinOrders: EditText
    private lateinit var etName: EditText
    private lateinit var tvPreview: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp converted to pixels: at density 2.0 this is 32 px, and the preview label uses half
        // of it above and below.
        val pad = (16 * resources.displayMetrics.density).toInt()
        fun field(hint: String, type: Int) = EditText(this).apply { this.hint = hint; inputType = type }
        etMinSpent = field("最低消费金额（元，可空）", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        etMobilePrefix = field("手机号前缀（可空）", InputType.TYPE_CLASS_PHONE)
        etMinOrders = field("最少下单次数（可空）", InputType.TYPE_CLASS_NUMBER)
        etName = field("群名称", InputType.TYPE_CLASS_TEXT)
        tvPreview = TextView(this).apply { text = "请先预览符合条件的会员"; setPadding(0, pad / 2, 0, pad / 2) }
        val toolbar = MaterialToolbar(this).apply {
            title = "新建专属会员群"
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { finish() }
        }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            listOf(etMinSpent, etMobilePrefix, etMinOrders).forEach { addView(it) }
            addView(Button(this@CreateMemberGroupActivity).apply { text = "预览筛选结果"; setOnClickListener { preview() } })
            addView(tvPreview)
            addView(etName)
            addView(Button(this@CreateMemberGroupActivity).apply { text = "创建会员群"; setOnClickListener { create() } })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(ScrollView(this@CreateMemberGroupActivity).apply { addView(form) })
        })
    }

    // Blank fields are left out; the spend is typed in yuan and sent in cents.
    private fun minSpentCents() = etMinSpent.text.toString().trim().toBigDecimalOrNull()?.movePointRight(2)?.toLong()
    /**
     * Surrounding spaces are dropped, and a blank prefix becomes null so no prefix filter is
     * applied.
     */
    private fun mobilePrefix() = etMobilePrefix.text.toString().trim().ifBlank { null }
    /**
     * Text that is not a whole number, such as "3.5", becomes null, and the filter is silently
     * dropped instead of raising an error.
     */
    private fun minOrderCount() = etMinOrders.text.toString().trim().toIntOrNull()

    private fun preview() {
        launchApi {
            // Blank filters are passed as null, so the server receives only the conditions that
            // were filled in.
            handleResult(ApiClient.store.previewFilter(minSpentCents(), mobilePrefix(), minOrderCount())) { res ->
                val count = (res?.get("count") as? Number)?.toInt() ?: 0
                tvPreview.text = "符合条件的会员：$count 位"
            }
        }
    }

    private fun create() {
        val name = etName.text.toString().trim()
        // The name is trimmed first, so a name made only of spaces is rejected here without a
        // request.
        if (name.isEmpty()) { toast("请输入群名称"); return }
        // Absent filters are left out as keys instead of being sent as nulls, because the map's
        // values are non-null Any.
        val body = mutableMapOf<String, Any>("name" to name)
        // Yuan are turned into cents by shifting the decimal point, and any fraction left is cut
        // off: 12.345 becomes 1234.5, then 1234.
        minSpentCents()?.let { body["minSpentCents"] = it }
        mobilePrefix()?.let { body["mobilePrefix"] = it }
        minOrderCount()?.let { body["minOrderCount"] = it }
        launchApi {
            handleResult(ApiClient.store.createMemberGroup(body)) {
                toast("会员群已创建")
                finish()
            }
        }
    }
}
