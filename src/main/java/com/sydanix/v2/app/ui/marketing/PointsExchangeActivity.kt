/*
 * Lists point-exchange products in a two-column grid under a line with the points and voucher
 * balance, and lets the user redeem one. loadData fetches the wallet, then the voucher balance,
 * then the item list inside launchApi, and renders each through handleResult. A tap reported by
 * the adapter goes to confirmExchange, which asks for confirmation and calls exchangePoints. It
 * then shows the returned code through showExchangeSuccess and reloads everything, so the balance
 * and list reflect the spend. The toolbar menu and the success dialog both open
 * ExchangeRecordActivity.
 */
package com.sydanix.v2.app.ui.marketing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.ExchangeRecord
import com.sydanix.v2.app.data.model.PointsExchangeItem
import com.sydanix.v2.app.databinding.ActivityPointsExchangeBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.PointsItemAdapter

/** 积分兑换页 —— 展示我的积分 + 兑换商品列表 */
class PointsExchangeActivity : BaseActivity() {
    private lateinit var binding: ActivityPointsExchangeBinding
    /**
     * Created with the activity; its exchange callback is attached in onCreate before the first
     * loadData.
     */
    private val adapter = PointsItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPointsExchangeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.menu_exchange_record)
        binding.toolbar.setOnMenuItemClickListener {
            // Returns true only for the records item, so other menu clicks are reported as
            // unhandled.
            if (it.itemId == R.id.action_exchange_records) {
                startActivity(Intent(this, ExchangeRecordActivity::class.java))
                true
            } else false
        }

        binding.rvItems.layoutManager = GridLayoutManager(this, 2)
        binding.rvItems.adapter = adapter
        adapter.setOnExchange { item -> confirmExchange(item) }

        loadData()
    }

    private fun loadData() {
        launchApi {
            val walletRes = ApiClient.marketing.getWallet()
            // 通用券余额也顺便拉
            val voucherBalance = try {
                ApiClient.marketing.getVoucherBalance().takeIf { it.isSuccess }?.data?.balance
            } catch (e: Exception) {
                null
            }
            handleResult(walletRes) { wallet ->
                val base = "我的积分：${wallet?.points ?: 0}"
                binding.tvPoints.text = if (voucherBalance != null) "$base ｜ 通用券：$voucherBalance 张" else base
            }
            val itemsRes = ApiClient.marketing.listPointsExchangeItems()
            handleResult(itemsRes) {
                // Null data becomes an empty list, which reveals the empty-state view.
                val list = it?.content.orEmpty()
                adapter.submitList(list)
                binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun confirmExchange(item: PointsExchangeItem) {
        AlertDialog.Builder(this)
            .setTitle("确认兑换")
            .setMessage("确认用 ${item.getCostText()} 兑换「${item.name}」？")
            .setPositiveButton("兑换") { _, _ ->
                launchApi {
                    handleResult(ApiClient.marketing.exchangePoints(item.id)) { record ->
                        if (record != null) showExchangeSuccess(record)
                        // Reloads even when no record comes back, so the balance and the list stay
                        // current after any successful call.
                        loadData()
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showExchangeSuccess(record: ExchangeRecord) {
        val view = layoutInflater.inflate(R.layout.dialog_exchange_success, null)
        // Null fields fall back to an empty code and a generic product name.
        view.findViewById<TextView>(R.id.tvExchangeCode).text = record.exchangeCode ?: ""
        view.findViewById<TextView>(R.id.tvProductName).text = record.productName ?: "兑换商品"
        AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton("我知道了", null)
            .setNegativeButton("查看兑换记录") { _, _ ->
                startActivity(Intent(this, ExchangeRecordActivity::class.java))
            }
            .show()
    }
}
