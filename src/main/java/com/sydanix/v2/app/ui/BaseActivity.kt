/*
 * Supplies shared behaviour for the app's screens: a coroutine scope bound to the activity's life,
 * slide transitions, a styled toast, list dialogs and uniform API error handling. Network work
 * runs through launchApi, which turns exceptions into toasts. handleResult routes each ApiResult
 * to a success callback, a toast or goToLogin.
 */
package com.sydanix.v2.app.ui

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.data.model.ApiResult
import com.sydanix.v2.app.ui.auth.LoginActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Parent job of scope; cancelling it in onDestroy cancels every coroutine started through
     * launchApi, so no callback runs after the screen is gone.
     */
    private val job = Job()
    protected val scope = CoroutineScope(Dispatchers.Main + job)

    /** 子类可覆盖：返回 false 跳过主题重新应用 */
    protected open fun shouldApplyDynamicTheme(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Prevent screenshots and screen recording
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Runs before super.onCreate so the theme is set before the window and views are built; it
        // is skipped unless a subclass returns true.
        if (shouldApplyDynamicTheme()) ThemeManager.applyMainTheme(this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so this exit animation replaces the default; 0 gives the
        // screen underneath no entering animation.
        overridePendingTransition(0, R.anim.slide_out_left)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    fun toast(msg: String) = showReadableToast(msg, Toast.LENGTH_SHORT)
    protected fun toastLong(msg: String) = showReadableToast(msg, Toast.LENGTH_LONG)

    private fun showReadableToast(msg: String, toastDuration: Int) {
        if (isFinishing || isDestroyed) return
        // Sizes are given in dp and converted to pixels; at density 2.0 the text is capped at 640
        // px wide and the toast sits 176 px above the bottom edge.
        val dp = resources.displayMetrics.density
        val textView = TextView(this).apply {
            text = msg
            setTextColor(0xFFFDF8EF.toInt())
            textSize = 16f
            gravity = Gravity.CENTER
            maxWidth = (320 * dp).toInt()
            setPadding((20 * dp).toInt(), (12 * dp).toInt(), (20 * dp).toInt(), (12 * dp).toInt())
            background = GradientDrawable().apply {
                setColor(0xE61F2A23.toInt())
                cornerRadius = 12 * dp
            }
            elevation = 8 * dp
        }
        Toast(this).apply {
            duration = toastDuration
            view = textView
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, (88 * dp).toInt())
        }.show()
    }

    fun <T> handleResult(result: ApiResult<T>, onSuccess: (T?) -> Unit) {
        if (result.isSuccess()) {
            onSuccess(result.data)
        } else if (result.code == 40100) {
            goToLogin()
        } else {
            toast(result.message ?: "请求失败")
        }
    }

    @JvmName("handleResultOf")
    fun <T> ApiResult<T>.handleResult(onSuccess: (T?) -> Unit) = handleResult(this, onSuccess)

    fun launchApi(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: HttpException) {
                // A 401 redirects only once TokenStore reports no login; while a token is still
                // held, the parsed server message is shown instead.
                if (e.code() == 401 && !TokenStore.isLoggedIn) {
                    goToLogin()
                } else {
                    toast(parseErrorMessage(e))
                }
            } catch (e: UnknownHostException) {
                toast("网络连接失败，请检查网络")
            } catch (e: SocketTimeoutException) {
                toast("网络超时，请重试")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other exception redirects to login if the user is logged out, and otherwise
                // shows a generic failure toast.
                if (!TokenStore.isLoggedIn) goToLogin() else toast("操作失败，请重试")
            }
        }
    }

    fun parseErrorMessage(e: HttpException): String {
        return try {
            // The error body is parsed as an ApiResult, and a non-blank message wins over the
            // status mapping. For example, a 429 with an empty body falls through to the fixed
            // text for 429.
            val errorBody = e.response()?.errorBody()?.string()
            if (!errorBody.isNullOrBlank()) {
                val result = Gson().fromJson(errorBody, ApiResult::class.java)
                if (!result?.message.isNullOrBlank()) return result!!.message!!
            }
            when (e.code()) {
                400 -> "请求参数错误"
                403 -> "没有操作权限"
                404 -> "资源不存在"
                409 -> "操作冲突，请刷新重试"
                429 -> "操作太频繁，请稍后再试"
                500 -> "服务器内部错误"
                else -> "请求失败"
            }
        } catch (_: Exception) { "请求失败" }
    }

    protected fun showListDialog(title: String, items: Array<String>, onSelect: (Int) -> Unit) {
        val adapter = object : ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.apply {
                    setTextColor(getColor(R.color.jc_ink_text))
                    textSize = 16f
                    // Padding is in raw pixels: horizontal padding is raised to at least 32 and
                    // vertical padding is fixed at 24.
                    setPadding(paddingLeft.coerceAtLeast(32), 24, paddingRight.coerceAtLeast(32), 24)
                }
                return view
            }
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setAdapter(adapter) { _, which -> onSelect(which) }
            .setNegativeButton("取消", null)
            .show()
    }

    fun goToLogin() {
        // Clearing first makes isLoggedIn false, and the task flags drop the whole back stack so
        // LoginActivity becomes the only screen.
        TokenStore.clear()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
}
