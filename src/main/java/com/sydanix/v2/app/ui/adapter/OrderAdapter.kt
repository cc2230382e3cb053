/*
 * Lists orders with their number, a combined order and refund status label, paid amount and time.
 * submitList replaces everything. appendList adds rows to the end and notifies only the inserted
 * range, which suits loading later pages after a first submitList. Taps go to onItemClick.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.model.Order
import com.sydanix.v2.app.databinding.ItemOrderBinding

class OrderAdapter : RecyclerView.Adapter<OrderAdapter.VH>() {
    private val items = mutableListOf<Order>()
    var onItemClick: ((Order) -> Unit)? = null

    fun submitList(list: List<Order>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    /**
     * start is taken before adding, so the notified range matches the new rows: 20 existing plus
     * 10 new notifies positions 20 to 29.
     */
    fun appendList(list: List<Order>) {
        val start = items.size; items.addAll(list); notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemOrderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Order) {
            // Falls back to the id when orderNo is null.
            binding.tvOrderId.text = "订单号：${item.orderNo ?: item.id}"
            binding.tvStatus.text = statusText(item.status, item.refundStatus)
            binding.tvAmount.text = "¥${item.payYuan()}"
            binding.tvTime.text = item.createdAt?.take(16) ?: ""
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }

        /**
         * A recognised refund status overrides the order label, so PAID with REFUND_DONE shows the
         * refunded label. An unknown or null refund status keeps the order label. Unknown order
         * codes show as they are, and a null one shows a fixed unknown label.
         */
        private fun statusText(orderStatus: String?, refundStatus: String?): String {
            val base = when (orderStatus) {
                "PENDING_PAY" -> "待支付"
                "PAYING" -> "支付中"
                "PAID", "SUCCESS" -> "已支付"
                "PENDING_SHIP" -> "待发货"
                "SHIPPED" -> "已发货"
                "PENDING_PICKUP" -> "待核销"
                "PICKUP" -> "已自提"
                "COMPLETED" -> "已完成"
                "CLOSED" -> "已关闭"
                else -> orderStatus ?: "未知"
            }
            return when (refundStatus) {
                "REFUND_APPLYING" -> "退款审核中"
                "REFUND_REJECTED" -> "退款被拒绝"
                "REFUND_DONE" -> "已退款"
                else -> base
            }
        }
    }
}
