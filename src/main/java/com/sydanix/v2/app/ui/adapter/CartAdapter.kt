/*
 * Shows cart rows in a RecyclerView and turns button taps into callbacks. The owner fills the list
 * with submitList and sets onDelete and onQuantityChange. The adapter never edits its items or
 * counts itself, so the displayed values change only after a new submitList.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.sydanix.v2.app.data.model.CartItem
import com.sydanix.v2.app.databinding.ItemCartBinding

class CartAdapter : RecyclerView.Adapter<CartAdapter.VH>() {

    var onDelete: ((CartItem) -> Unit)? = null
    var onQuantityChange: ((CartItem, Int) -> Unit)? = null

    private val items = mutableListOf<CartItem>()

    /**
     * Replaces the whole list and redraws every row. The incoming list's elements are copied into
     * the adapter's own list, so later changes to the caller's list are not seen.
     */
    fun submitList(list: List<CartItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns a snapshot copy, so callers cannot change the adapter's backing list through it.
     */
    fun getItems(): List<CartItem> = items.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemCartBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CartItem) {
            binding.tvName.text = item.productName ?: ""
            // A null unit price is shown as ¥0.
            binding.tvPrice.text = "¥${item.unitPrice ?: "0"}"
            binding.tvQuantity.text = "${item.quantity}"

            // The image load is queued for every row, and Coil delivers it to the ImageView
            // asynchronously. A null productImage replaces any earlier request and leaves the view empty.
            val ivImage = binding.ivImage
            Coil.imageLoader(ivImage.context).enqueue(
                ImageRequest.Builder(ivImage.context).data(item.productImage).target(ivImage).build()
            )

            // Minus is ignored at quantity 1, so the lowest quantity requested is 1. For example,
            // quantity 3 asks for 2.
            binding.btnMinus.setOnClickListener {
                if (item.quantity > 1) onQuantityChange?.invoke(item, item.quantity - 1)
            }
            // Plus has no upper bound here. Any limit has to be enforced by the onQuantityChange
            // handler.
            binding.btnPlus.setOnClickListener {
                onQuantityChange?.invoke(item, item.quantity + 1)
            }
            binding.btnDelete.setOnClickListener { onDelete?.invoke(item) }
        }
    }
}
