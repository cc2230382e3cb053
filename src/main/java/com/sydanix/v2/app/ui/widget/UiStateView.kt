/*
 * Shows a full-size overlay that switches between a loading spinner, an empty panel and an error
 * panel, or hides itself for content. Assigning state drives every visibility change, while the
 * text and listener setters only change what the panels show and do. The two buttons get click
 * handlers once in init. Each handler calls whatever listener is stored at click time, so
 * listeners can be replaced or cleared later without touching the buttons.
 */
package com.sydanix.v2.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sydanix.v2.app.R

/**
 * 通用页面状态覆盖层：加载 / 空 / 错误。
 */
class UiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State { LOADING, CONTENT, EMPTY, ERROR }

    /**
     * Inflated with attachToRoot false so init can add it itself with MATCH_PARENT params.
     */
    private val overlay: View = LayoutInflater.from(context).inflate(R.layout.view_ui_state, this, false)
    private val progressLoading: ProgressBar = overlay.findViewById(R.id.progress_loading)
    private val layoutEmpty: View = overlay.findViewById(R.id.layout_empty)
    private val layoutError: View = overlay.findViewById(R.id.layout_error)
    private val textEmpty: TextView = overlay.findViewById(R.id.text_empty)
    private val textError: TextView = overlay.findViewById(R.id.text_error)
    private val btnEmptyAction: Button = overlay.findViewById(R.id.btn_empty_action)
    private val btnRetry: Button = overlay.findViewById(R.id.btn_retry)

    private var retryListener: (() -> Unit)? = null
    private var emptyActionListener: (() -> Unit)? = null

    /**
     * The initial value goes straight into the backing field without running this setter, so the
     * panels keep their layout-file visibility until the first assignment.
     */
    var state: State = State.CONTENT
        set(value) {
            field = value
            when (value) {
                // Only the overlay is hidden and the inner panels keep their last visibility. That
                // is harmless because every visible state sets all three panels.
                State.CONTENT -> overlay.visibility = View.GONE
                State.LOADING -> {
                    overlay.visibility = View.VISIBLE
                    progressLoading.visibility = View.VISIBLE
                    layoutEmpty.visibility = View.GONE
                    layoutError.visibility = View.GONE
                }
                State.EMPTY -> {
                    overlay.visibility = View.VISIBLE
                    progressLoading.visibility = View.GONE
                    layoutEmpty.visibility = View.VISIBLE
                    layoutError.visibility = View.GONE
                }
                State.ERROR -> {
                    overlay.visibility = View.VISIBLE
                    progressLoading.visibility = View.GONE
                    layoutEmpty.visibility = View.GONE
                    layoutError.visibility = View.VISIBLE
                }
            }
        }

    init {
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        btnRetry.setOnClickListener { retryListener?.invoke() }
        btnEmptyAction.setOnClickListener { emptyActionListener?.invoke() }
        // Runs the setter once so the overlay starts hidden whatever the layout file says.
        state = State.CONTENT
    }

    /** 自定义空提示文案 */
    fun setEmptyText(text: CharSequence) { textEmpty.text = text }

    /** 自定义错误文案 */
    fun setErrorText(text: CharSequence) { textError.text = text }

    /**
     * 配置空页的引导按钮；text 为 null 或空白时隐藏按钮。
     */
    fun setEmptyAction(text: CharSequence?, listener: (() -> Unit)? = null) {
        // Text that is only whitespace also hides the button, and it drops the listener even if
        // one was passed.
        if (text.isNullOrBlank()) {
            btnEmptyAction.visibility = View.GONE
            emptyActionListener = null
        } else {
            btnEmptyAction.text = text
            btnEmptyAction.visibility = View.VISIBLE
            emptyActionListener = listener
        }
    }

    /** 点击「重试」回调 */
    fun onRetry(listener: () -> Unit) { retryListener = listener }
}
