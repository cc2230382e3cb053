/*
 * Shows one of three information pages picked by an Intent extra. Privacy and terms load bundled
 * HTML assets into a WebView with JavaScript turned off. Any other or missing type shows the
 * built-in about text in a TextView. The toolbar title also comes from the extras, and its back
 * arrow closes the screen.
 */
package com.sydanix.v2.app.ui.profile

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.sydanix.v2.app.databinding.ActivityInfoPageBinding
import com.sydanix.v2.app.ui.BaseActivity

/**
 * 信息展示页 — 用于关于我们 / 隐私政策 / 用户服务协议
 * 可由 Intent extra 切换内容类型.
 */
class InfoPageActivity : BaseActivity() {

    /**
     * Callers put EXTRA_TYPE with one of the TYPE_ values and may add EXTRA_TITLE. A type string
     * matching none of them falls through to the about text.
     */
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_TITLE = "title"

        const val TYPE_ABOUT = "about"
        const val TYPE_PRIVACY = "privacy"
        const val TYPE_TERMS = "terms"
    }

    private lateinit var binding: ActivityInfoPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInfoPageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras fall back to a fixed title and the about type, so a bare Intent still
        // opens a working page.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "信息"
        val type = intent.getStringExtra(EXTRA_TYPE) ?: TYPE_ABOUT

        binding.toolbar.title = title
        binding.toolbar.setNavigationOnClickListener { finish() }

        // For example, "privacy" loads the privacy asset, while "foo" or no extra at all shows the
        // about text.
        when (type) {
            TYPE_PRIVACY -> loadUrl("file:///android_asset/legal/privacy.html")
            TYPE_TERMS   -> loadUrl("file:///android_asset/legal/terms.html")
            else -> {
                binding.tvContent.visibility = View.VISIBLE
                binding.tvContent.text = aboutUsContent()
            }
        }
    }

    private fun loadUrl(url: String) {
        // The scroll container is hidden so that only the WebView occupies the screen for asset
        // pages.
        binding.scrollContent.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.javaScriptEnabled = false
        binding.webView.loadUrl(url)
    }

    /**
     * trimMargin removes everything up to and including the leading '|' on each line, so the
     * source indentation does not appear in the displayed text.
     */
    private fun aboutUsContent(): String = """
        |荆楚真品 — 湖北名优特产官方直播选购与门店服务平台
        |
        |关于荆楚真品：
        |荆楚真品是示例商贸有限公司打造的湖北名优特产官方服务平台，采用"官方直播 + 门店服务"模式，让您足不出户品味正宗荆楚好物。
        |
        |我们的使命：
        |传承荆楚文化，推广湖北优品。让每一位消费者都能享受到正宗、优质、实惠的湖北特产。
        |
        |核心优势：
        |• 产地直采：深入湖北各地特产原产地，严选品质好物
        |• 官方直播：专业讲解产地与品质，直播间内直接下单
        |• 门店服务：加入所属门店专属服务群，支持到店自提
        |• 会员权益：优惠券、积分，让每一次消费更实惠
        |
        |联系我们：
        |客服热线：4000000000
        |邮箱：support@mail.example
        |地址：湖北省武汉市
        |
        |版本：V2.54.36
    """.trimMargin()
}
