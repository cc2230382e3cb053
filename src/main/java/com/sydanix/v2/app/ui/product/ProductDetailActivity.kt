/*
 * Shows one product's detail screen. The launching intent must carry a product public id; the
 * product is fetched by that id and its fields fill the views. If the product has a master public
 * id, its SKUs are fetched next and a single-choice chip row is inserted into the content layout.
 * Loaded values are kept in fields so the cart and buy buttons can read them later. Both buttons
 * do nothing until productId is non-zero, which happens only once the product has loaded. Buying
 * passes these fields to checkout and demands an SKU choice whenever SKUs were loaded.
 */
package com.sydanix.v2.app.ui.product

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonParser
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.model.CartAddRequest
import com.sydanix.v2.app.data.model.ProductSku
import com.sydanix.v2.app.databinding.ActivityProductDetailBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.cart.CartActivity
import com.sydanix.v2.app.ui.order.CheckoutActivity
import java.math.BigDecimal

class ProductDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityProductDetailBinding
    /**
     * Holds the cover URL exactly as the server sent it, before media resolution; this raw form is
     * what checkout receives.
     */
    private var currentCoverUrl: String? = null
    private var masterPublicId: String? = null

    private var skuList: List<ProductSku> = emptyList()
    private var selectedSku: ProductSku? = null

    // 商品基础数据（从加载后保存，供弹窗使用）
    private var productId: Long = 0
    private var productName: String = ""
    /**
     * Starts as the product price in yuan times 100, cut to a whole number (19.99 becomes 1999).
     * Checking an SKU chip overwrites it with that SKU's priceCents.
     */
    private var productPriceCents: Long = 0
    private var supportDelivery: Boolean = false

    // 兑换商品信息
    private var isExchangeProduct: Boolean = false
    /**
     * These two are assigned only on the exchange branch of loadProduct; otherwise they keep their
     * earlier values.
     */
    private var exchangeCashCents: Long = 0
    private var exchangeVoucherCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.menu.add("购物车").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { startActivity(Intent(this, CartActivity::class.java)); true }

        val publicId = intent.getStringExtra("product_public_id")
        // Without the id the screen closes before any button listener is attached.
        if (publicId == null) {
            finish()
            return
        }

        binding.btnAddCart.setOnClickListener { addToCart() }
        binding.btnBuyNow.setOnClickListener { showCheckoutDialog() }

        loadProduct(publicId)
    }

    private fun loadProduct(publicId: String) {
        launchApi {
            val result = ApiClient.product.getProduct(publicId)
            handleResult(result) { product ->
                if (product != null) {
                    productId = product.id
                    productName = product.name ?: "商品"
                    masterPublicId = product.masterPublicId
                    // A null price gives 0. toLong drops any fraction beyond whole cents.
                    productPriceCents = product.price?.multiply(
                        BigDecimal(100)
                    )?.toLong() ?: 0
                    supportDelivery = product.supportDelivery

                    binding.tvName.text = product.name ?: ""

                    // 检查是否兑换商品
                    val exchangeCash = product.exchangeCashCents
                    val exchangeVouchers = product.exchangeVoucherCount
                    // A product counts as an exchange item only when the flag is set, both amounts
                    // are present and at least one voucher is needed.
                    if (product.exchangeEnabled && exchangeCash != null && exchangeVouchers != null && exchangeVouchers > 0) {
                        isExchangeProduct = true
                        exchangeCashCents = exchangeCash
                        exchangeVoucherCount = exchangeVouchers
                        val cashYuan = exchangeCashCents / 100.0
                        // Whole yuan print without decimals: 1500 cents gives "15", while 1550
                        // cents gives 15.5 and prints "15.50".
                        val cashDisplay = if (cashYuan == cashYuan.toLong().toDouble()) cashYuan.toLong().toString() else String.format("%.2f", cashYuan)
                        binding.tvPrice.text = "${cashDisplay}元 + ${exchangeVoucherCount}张通用券"
                    } else {
                        isExchangeProduct = false
                        binding.tvPrice.text = "¥${product.price ?: "0"}"
                    }
                    
                    binding.tvOriginalPrice.text = "原价 ¥${product.originalPrice ?: ""}"
                    binding.tvDescription.text = product.description ?: ""
                    // A stock of 0 is shown as unlimited rather than sold out.
                    binding.tvStock.text = if (product.stock == 0) "库存：不限量" else "库存：${product.stock}"
                    binding.tvSold.text = "已售：${product.soldCount}"
                    binding.tvCategory.text = product.categoryName ?: ""

                    product.coverImage?.let { url ->
                        currentCoverUrl = url
                        // If resolveMediaUrl returns null, the raw URL is loaded as is.
                        val absoluteUrl = ServerConfig.resolveMediaUrl(url) ?: url
                        val ivCover = binding.ivCover
                        Coil.imageLoader(ivCover.context).enqueue(
                            ImageRequest.Builder(ivCover.context)
                                .data(absoluteUrl)
                                .target(ivCover)
                                .build()
                        )
                    }

                    // The content stays hidden unless a non-null product arrives.
                    binding.contentLayout.visibility = View.VISIBLE

                    // 加载 SKU 列表
                    val mPublicId = masterPublicId
                    // With no master id, skuList stays empty, so checkout does not ask for a
                    // specification.
                    if (!mPublicId.isNullOrBlank()) {
                        loadSkus(mPublicId)
                    }
                }
            }
        }
    }

    private fun loadSkus(mPublicId: String) {
        launchApi {
            try {
                val result = ApiClient.product.getProductSkus(mPublicId)
                // A failed or empty result leaves skuList empty and adds no selector; thrown
                // errors are swallowed below.
                if (result.isSuccess && !result.data.isNullOrEmpty()) {
                    skuList = result.data!!
                    showSkuSelector(skuList)
                }
            } catch (_: Exception) {
                // SKU 加载失败时忽略
            }
        }
    }

    private fun showSkuSelector(skus: List<ProductSku>) {
        val layout = binding.contentLayout
        val density = resources.displayMetrics.density

        // 标签
        val label = TextView(this).apply {
            text = "选择规格"
            textSize = 15f
            setTextColor(getColor(R.color.jc_ink_text))
            // Padding is given in dp and converted with density; at density 2.0, 12 dp becomes 24
            // px.
            setPadding(0, (12 * density).toInt(), 0, (8 * density).toInt())
        }

        val chipGroup = ChipGroup(this).apply {
            isSingleSelection = true
        }

        for (sku in skus) {
            val chip = Chip(this).apply {
                // The label is the first of these: a non-blank specDesc, the parsed spec list, or
                // "规格" followed by the SKU id.
                text = sku.specDesc?.takeIf { it.isNotBlank() }
                    ?: parseSpecList(sku.specList)
                    ?: "规格${sku.id}"
                isCheckable = true
                setTextColor(getColor(R.color.jc_ink_text))
                setChipBackgroundColor(ColorStateList.valueOf(getColor(R.color.jc_rice)))
            }
            // Checking a chip records that SKU and replaces the stored price and the price text.
            // Unchecking changes nothing, so the last checked SKU stays selected.
            chip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedSku = sku
                    productPriceCents = sku.priceCents
                    // 1999 cents formats as "19.99".
                    val priceYuan = "%.2f".format(sku.priceCents / 100.0)
                    binding.tvPrice.text = "¥$priceYuan"
                }
            }
            chipGroup.addView(chip)
        }

        // 子视图多于 6 个时插入到第 6 位，否则追加到末尾
        val insertIndex = layout.childCount.let { if (it > 6) 6 else it }
        layout.addView(label, insertIndex)
        layout.addView(chipGroup, insertIndex + 1)
    }

    /**
     * Expects a JSON array of objects and takes each object's "value", falling back to "name".
     * Blank entries are dropped and the rest are joined with " / ", so
     * [{"value":"Red"},{"name":"L"}] gives "Red / L".
     */
    private fun parseSpecList(specList: String?): String? {
        if (specList.isNullOrBlank()) return null
        return try {
            val arr = JsonParser().parse(specList).asJsonArray
            val names = (0 until arr.size()).map { i ->
                arr.get(i).asJsonObject.let {
                    it.get("value")?.asString ?: it.get("name")?.asString ?: ""
                }.let { if (it.isBlank()) null else it }
            }.filterNotNull()
            // If no usable names remain, null is returned so the caller falls through to the next
            // label.
            names.joinToString(" / ").ifBlank { null }
        } catch (_: Exception) {
            // Text that fails to parse is used directly as the label, unless it starts with "[".
            if (specList.startsWith("[")) null else specList
        }
    }

    private fun addToCart() {
        // A productId of 0 means the product has not loaded yet.
        if (productId == 0L) return

        launchApi {
            // The request carries the selected SKU, if any.
            val result = ApiClient.cart.addToCart(CartAddRequest(productId, 1, selectedSku?.id))
            handleResult(result) {
                toast("已加入购物车")
            }
        }
    }

    private fun showCheckoutDialog() {
        if (productId == 0L) return
        // A choice is required only when SKUs were actually loaded.
        if (skuList.isNotEmpty() && selectedSku == null) {
            toast("请先选择规格")
            return
        }

        // This local intent shadows the activity's own, which is why the later lines reach the
        // launching intent through this@ProductDetailActivity.
        val productPublicId = intent.getStringExtra("product_public_id") ?: return
        val intent = Intent(this, CheckoutActivity::class.java).apply {
            putExtra("product_public_id", productPublicId)
            putExtra("product_name", productName)
            putExtra("product_price_cents", productPriceCents)
            putExtra("product_cover_url", currentCoverUrl)
            putExtra("is_exchange", isExchangeProduct)
            putExtra("exchange_cash_cents", exchangeCashCents)
            putExtra("exchange_voucher_count", exchangeVoucherCount)
            putExtra("support_delivery", supportDelivery)
            // If the extras are absent, the order source defaults to "LIVE_ROOM" and the live room
            // id to 0.
            putExtra("order_source", this@ProductDetailActivity.intent.getStringExtra("order_source") ?: "LIVE_ROOM")
            putExtra("live_room_id", this@ProductDetailActivity.intent.getLongExtra("live_room_id", 0L))
            // SKU extras are added only when one is selected; a null specDesc is sent as an empty
            // string.
            selectedSku?.let {
                putExtra("sku_id", it.id)
                putExtra("sku_desc", it.specDesc ?: "")
            }
        }
        startActivity(intent)
    }
}
