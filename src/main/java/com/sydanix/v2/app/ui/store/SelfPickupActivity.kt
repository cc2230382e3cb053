/*
 * Lets a store select orders that are ready for self-pickup and mark them as collected in one
 * batch. onCreate reads the store code from the intent, wires up the list and bottom bar, then
 * loadOrders fetches the orders off the main thread and fills PickupOrderAdapter, which starts
 * with every order selected. Every user change to the selection calls back into updateBottomBar,
 * which recounts the selection and syncs the select-all box. confirmPickup asks the user to
 * confirm, then doVerify sends the selected ids: success shows a dialog that closes the screen,
 * and failure re-enables the button and reloads the list.
 */
package com.sydanix.v2.app.ui.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.model.Order
import com.sydanix.v2.app.databinding.ActivitySelfPickupBinding
import com.sydanix.v2.app.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelfPickupActivity : BaseActivity() {

    private lateinit var binding: ActivitySelfPickupBinding
    /**
     * Stays empty until onCreate reads the intent; a blank value ends the activity before any
     * request is made.
     */
    private var storeCode: String = ""
    /**
     * Created with the activity, so it already exists when onCreate assigns its callback and
     * attaches it to the list.
     */
    private val adapter = PickupOrderAdapter()

    // Set while the select-all box is synced from code, so its listener does not rewrite the selection
    private var syncingSelectAll = false

    companion object {
        const val EXTRA_STORE_CODE = "store_code"
        const val EXTRA_STORE_NAME = "store_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelfPickupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty string, so the blank check below catches both an absent
        // code and an empty one.
        storeCode = intent.getStringExtra(EXTRA_STORE_CODE) ?: ""
        val storeName = intent.getStringExtra(EXTRA_STORE_NAME) ?: ""

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvStoreName.text = if (storeName.isBlank()) "门店 $storeCode" else storeName

        binding.rvOrders.layoutManager = LinearLayoutManager(this)
        binding.rvOrders.adapter = adapter
        adapter.onSelectionChanged = { updateBottomBar() }

        binding.cbSelectAll.setOnCheckedChangeListener { _, checked ->
            if (!syncingSelectAll) adapter.selectAll(checked)
        }
        binding.btnConfirm.setOnClickListener { confirmPickup() }

        // The listeners above are set before this check, but finishing and returning here means
        // loadOrders never runs without a store code.
        if (storeCode.isBlank()) {
            toast("门店信息无效")
            finish()
            return
        }
        loadOrders()
    }

    private fun loadOrders() {
        // Only the spinner shows while loading; the result then reveals either the list with its
        // bottom bar or the empty layout.
        binding.progressBar.visibility = View.VISIBLE
        binding.layoutEmpty.visibility = View.GONE
        binding.rvOrders.visibility = View.GONE
        binding.bottomBar.visibility = View.GONE

        launchApi {
            val result = withContext(Dispatchers.IO) {
                ApiClient.pickup.listPickupReady(storeCode)
            }
            binding.progressBar.visibility = View.GONE
            if (result.isSuccess) {
                // A null payload counts as an empty list and shows the empty layout.
                val orders = result.data ?: emptyList()
                if (orders.isEmpty()) {
                    binding.layoutEmpty.visibility = View.VISIBLE
                } else {
                    adapter.submitList(orders)
                    binding.rvOrders.visibility = View.VISIBLE
                    binding.bottomBar.visibility = View.VISIBLE
                    // Needed because submitList does not invoke onSelectionChanged, so the bar
                    // would otherwise keep stale counts.
                    updateBottomBar()
                }
            } else {
                // A failure reuses the empty layout and shows the server message in it.
                binding.layoutEmpty.visibility = View.VISIBLE
                binding.tvEmptyMsg.text = result.message ?: "加载失败"
            }
        }
    }

    private fun updateBottomBar() {
        val count = adapter.selectedCount()
        val total = adapter.itemCount
        // For example, 2 of 5 orders selected gives "已选 2 / 5 笔".
        binding.tvSelectedCount.text = "已选 $count / $total 笔"
        binding.btnConfirm.isEnabled = count > 0
        binding.btnConfirm.text = if (count > 0) "确认提货($count)" else "确认提货"
        // The flag stops the select-all listener from calling selectAll while the box is set from
        // code. The box is checked only when every order is selected and the list is not empty: 5
        // of 5 checks it, and 0 of 0 leaves it unchecked.
        syncingSelectAll = true
        binding.cbSelectAll.isChecked = count == total && total > 0
        syncingSelectAll = false
    }

    private fun confirmPickup() {
        val orderIds = adapter.getSelectedOrderIds()
        if (orderIds.isEmpty()) {
            toast("请选择要提货的订单")
            return
        }

        AlertDialog.Builder(this)
            .setTitle("确认提货")
            .setMessage("确认提走选中的 ${orderIds.size} 笔订单？\n提货后订单状态将变为已完成。")
            .setPositiveButton("确认提货") { _, _ -> doVerify(orderIds) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun doVerify(orderIds: List<Long>) {
        // Disabled so that a second tap cannot send the batch again while the request is running.
        binding.btnConfirm.isEnabled = false
        binding.btnConfirm.text = "处理中..."

        launchApi {
            val body = mapOf(
                "storeCode" to storeCode,
                "orderIds" to orderIds
            )
            val result = withContext(Dispatchers.IO) {
                ApiClient.pickup.batchSelfVerify(body)
            }
            if (result.isSuccess) {
                // When the server returns no id list, the count falls back to the number of ids
                // sent.
                val verifiedIds = result.data ?: orderIds
                val count = verifiedIds.size
                AlertDialog.Builder(this@SelfPickupActivity)
                    .setTitle("提货成功")
                    .setMessage("已成功核销 ${count} 笔订单！")
                    .setPositiveButton("完成") { _, _ -> finish() }
                    .setCancelable(false)
                    .show()
            } else {
                // The button is restored, and the reload selects all remaining orders again
                // because submitList does that.
                toast(result.message ?: "核销失败")
                binding.btnConfirm.isEnabled = true
                binding.btnConfirm.text = "确认提货"
                // 刷新列表
                loadOrders()
            }
        }
    }

    // ─── 列表适配器 ───────────────────────────────────────────────────────

    private class PickupOrderAdapter : RecyclerView.Adapter<PickupOrderAdapter.VH>() {
        /**
         * Selection is kept by order id in a separate set, apart from the displayed rows.
         */
        private val list = mutableListOf<Order>()
        private val selected = mutableSetOf<Long>()
        /**
         * Invoked after each selection change made through the checkboxes, row taps or selectAll.
         */
        var onSelectionChanged: (() -> Unit)? = null

        fun submitList(orders: List<Order>) {
            list.clear()
            list.addAll(orders)
            selected.clear()
            // Every loaded order starts out selected, so the confirm button is enabled right after
            // a load.
            selected.addAll(orders.map { it.id })
            notifyDataSetChanged()
        }

        fun selectAll(all: Boolean) {
            selected.clear()
            // Clearing first means the set ends up holding either every id or none, no matter what
            // was selected before.
            if (all) selected.addAll(list.map { it.id })
            notifyDataSetChanged()
            onSelectionChanged?.invoke()
        }

        fun selectedCount() = selected.size
        /**
         * Returns a list copy of the set, so the ids passed to the dialog and the request do not
         * change if the selection changes later.
         */
        fun getSelectedOrderIds() = selected.toList()

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val cbOrder: CheckBox = v.findViewById(R.id.cbOrder)
            val tvOrderNo: TextView = v.findViewById(R.id.tvOrderNo)
            val tvPickupCode: TextView = v.findViewById(R.id.tvPickupCode)
            val tvOrderInfo: TextView = v.findViewById(R.id.tvOrderInfo)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pickup_order, parent, false)
            return VH(v)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val order = list[position]
            holder.tvOrderNo.text = "订单号：${order.orderNo ?: ""}"
            holder.tvPickupCode.text = "取货码：${order.pickupCode ?: "—"}"
            // Keeps at most the first 16 characters of the creation time.
            val time = order.createdAt?.take(16) ?: ""
            holder.tvOrderInfo.text = "下单时间：$time"
            holder.tvAmount.text = "¥${order.payYuan()}"
            // Holders are reused, so the check state must be restored from the set on every bind.
            holder.cbOrder.isChecked = selected.contains(order.id)

            // Listeners are replaced on each bind, so they act on the order that is currently
            // bound to this holder.
            holder.cbOrder.setOnClickListener {
                if (holder.cbOrder.isChecked) selected.add(order.id)
                else selected.remove(order.id)
                onSelectionChanged?.invoke()
            }
            holder.itemView.setOnClickListener {
                // Setting isChecked from code does not trigger the checkbox's click listener, so
                // the set is updated here directly.
                holder.cbOrder.isChecked = !holder.cbOrder.isChecked
                if (holder.cbOrder.isChecked) selected.add(order.id)
                else selected.remove(order.id)
                onSelectionChanged?.invoke()
            }
        }
    }
}
