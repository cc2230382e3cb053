/*
 * Lists an order's product lines (item_order_product): cover, name, unit price, quantity and
 * line subtotal in yuan. Read-only; submitList replaces every row.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.model.OrderItem

/**
 * OrderItemAdapter shows OrderItem entries in a RecyclerView, one item_order_product row each.
 * submitList fills its private list, and each holder writes one item into its five cached views.
 */
class OrderItemAdapter : RecyclerView.Adapter<OrderItemAdapter.VH>() {
    /**
     * Private backing list, changed only through submitList.
     */
    private val items = mutableListOf<OrderItem>()

    /**
     * Copies the element references into items, so later changes to the caller's list do not reach
     * the adapter until submitList is called again. notifyDataSetChanged then rebinds every
     * visible row.
     */
    fun submitList(list: List<OrderItem>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_order_product, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    /**
     * Looks up the five views once per holder, so binding a recycled row needs no findViewById. A
     * missing id fails when the holder is created.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val ivCover: ImageView = view.findViewById(R.id.ivProductCover)
        private val tvName: TextView = view.findViewById(R.id.tvProductName)
        private val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        private val tvQuantity: TextView = view.findViewById(R.id.tvQuantity)
        private val tvSubtotal: TextView = view.findViewById(R.id.tvSubtotal)

        fun bind(item: OrderItem) {
            // A null name becomes empty text, so a recycled row never keeps the previous item's
            // name.
            tvName.text = item.productName ?: ""
            tvPrice.text = "¥${item.priceYuan()}"
            tvQuantity.text = "x${item.quantity}"
            // The Chinese label marks the subtotal and is followed by the yuan amount.
            tvSubtotal.text = "小计 ¥${item.subtotalYuan()}"
            // resolveMediaUrl maps the cover URL before Coil loads it into the recycled ImageView,
            // fading the image in.
            ivCover.load(ServerConfig.resolveMediaUrl(item.productCoverUrl)) { crossfade(true) }
        }
    }
}
