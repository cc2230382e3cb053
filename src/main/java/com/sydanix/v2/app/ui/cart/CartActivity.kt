/*
 * Shows the user's server-side cart, lets each row change its quantity or be deleted, clears the
 * whole cart and opens payment. Every change goes through launchApi and handleResult and, on
 * success, calls loadCart. The list, total and empty view are therefore always rebuilt from a
 * fresh server listing and never from local edits.
 */
package com.sydanix.v2.app.ui.cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.CartItem
import com.sydanix.v2.app.data.model.CartUpdateRequest
import com.sydanix.v2.app.databinding.ActivityCartBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.CartAdapter
import com.sydanix.v2.app.ui.order.PaymentActivity

class CartActivity : BaseActivity() {
    private lateinit var binding: ActivityCartBinding
    private val adapter = CartAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvCart.layoutManager = LinearLayoutManager(this)
        binding.rvCart.adapter = adapter
        adapter.onQuantityChange = { item, quantity ->
            launchApi {
                handleResult(ApiClient.cart.updateCartItem(item.id, CartUpdateRequest(quantity))) {
                    loadCart()
                }
            }
        }
        adapter.onDelete = { item ->
            launchApi {
                handleResult(ApiClient.cart.removeCartItem(item.id)) { loadCart() }
            }
        }
        binding.btnCheckout.setOnClickListener { checkout() }
        binding.btnClearCart.setOnClickListener {
            launchApi { handleResult(ApiClient.cart.clearCart()) { loadCart() } }
        }
        loadCart()
    }

    override fun onResume() {
        super.onResume()
        loadCart()
    }

    fun loadCart() {
        launchApi {
            handleResult(ApiClient.cart.listCart()) { items ->
                val list = items ?: emptyList()
                adapter.submitList(list)
                updateTotal(list)
                binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun updateTotal(items: List<CartItem>) {
        var totalPrice = java.math.BigDecimal.valueOf(0L)
        for (item in items) {
            // A null unitPrice counts as zero. BigDecimal keeps exact cents, so a unitPrice of
            // 12.50 with quantity 3 adds exactly 37.50.
            totalPrice = totalPrice + (item.unitPrice ?: java.math.BigDecimal.ZERO) * java.math.BigDecimal(item.quantity)
        }
        binding.tvTotal.text = "合计：¥$totalPrice"
        // Counts units, not rows: two rows with quantities 2 and 3 show 5.
        binding.tvItemCount.text = "${items.sumOf { it.quantity }} 件商品"
    }

    private fun checkout() {
        // Checks the adapter's last loaded list, so it reflects the most recent successful
        // loadCart.
        if (adapter.getItems().isEmpty()) {
            toast("购物车为空")
            return
        }
        startActivity(Intent(this, PaymentActivity::class.java))
    }
}
