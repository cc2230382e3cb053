/*
 * Shows one exchange record built entirely from Intent extras, with no network call: code, product
 * name, type and time lines, a coloured status label and a barcode-like picture. onCreate reads
 * each extra with a fallback and maps the type and status codes to labels. Only when the code is
 * non-blank does it call generateBarcode, which draws bars into a new bitmap from the code's
 * characters and hash.
 */
package com.sydanix.v2.app.ui.marketing

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.sydanix.v2.app.databinding.ActivityExchangeDetailBinding
import com.sydanix.v2.app.ui.BaseActivity

/** 兑换详情 */
class ExchangeDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityExchangeDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // A missing code becomes empty, which later skips the barcode.
        val code = intent.getStringExtra("exchange_code") ?: ""
        val productName = intent.getStringExtra("product_name") ?: "兑换商品"
        val type = intent.getStringExtra("exchange_type") ?: ""
        val status = intent.getStringExtra("status") ?: "PENDING"
        val createdAt = intent.getStringExtra("created_at") ?: ""

        binding.tvExchangeCode.text = code
        binding.tvProductName.text = productName
        // Any type other than FRAGMENT or VOUCHER, including a missing one, is shown as points
        // exchange.
        binding.tvTypeLine.text = "兑换类型：" + when (type) {
            "FRAGMENT" -> "碎片兑换"
            "VOUCHER" -> "通用券兑换"
            else -> "积分兑换"
        }
        // Keeps the first 16 characters, which for an ISO-style date-time ends at the minutes, and
        // turns the T separator into a space; a shorter or empty value passes through whole.
        binding.tvTimeLine.text = "兑换时间：" + createdAt.take(16).replace("T", " ")

        // A status outside these three leaves the label as the layout defines it.
        when (status) {
            "COMPLETED" -> { binding.tvStatusBig.text = "已完成"; binding.tvStatusBig.setTextColor(Color.parseColor("#5A8A5C")) }
            "PENDING" -> { binding.tvStatusBig.text = "待核销"; binding.tvStatusBig.setTextColor(Color.parseColor("#B84A3A")) }
            "EXPIRED" -> { binding.tvStatusBig.text = "已过期"; binding.tvStatusBig.setTextColor(Color.GRAY) }
        }

        // 生成条码（用兑换码文本 hash 生成伪条码图）
        if (code.isNotBlank()) {
            binding.ivBarcode.setImageBitmap(generateBarcode(code))
        }
    }

    /** 不依赖第三方库，按兑换码文本生成伪条码图 */
    private fun generateBarcode(text: String): Bitmap {
        val w = 480; val h = 160
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        val seed = text.hashCode()
        // Each character takes 7 bars, plus 10 bar widths of margin overall. For example, an
        // 8-character code gives 480 / 66 = 7 px bars, drawn from x = 14 to 14 + 56 × 7 = 406.
        // From 68 characters on, the integer division gives 0 and nothing is drawn.
        val barW = w / (text.length * 7 + 10)
        var x = barW * 2
        for (i in text.indices) {
            // Mixes the character code with the hash shifted by 0 to 15 bits, so the same text
            // always gives the same picture; only the low 7 bits are read below.
            val ch = text[i].code xor (seed shr (i % 16))
            for (j in 0 until 7) {
                if ((ch shr j) and 1 == 1) {
                    // 黑条
                    for (px in x until (x + barW).coerceAtMost(w))
                        // Bars leave an 8 px white band at the top and bottom.
                        for (py in 8 until h - 8) bmp.setPixel(px, py, Color.BLACK)
                }
                // x advances for every bit, so a 0 bit leaves a white gap of the same width.
                x += barW
            }
        }
        return bmp
    }
}
