/*
 * Shows point-exchange products as grid cards (item_points_exchange): image, name, cost in points
 * or vouchers, stock and description. The exchange button reports the item to the listener set
 * with setOnExchange.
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
import com.sydanix.v2.app.data.model.PointsExchangeItem

/**
 * The adapter holds its own list, and each VH fills one card from it when RecyclerView asks.
 * submitList swaps in a whole new set of items and redraws every row. The exchange listener is
 * stored once on the adapter and read only when a button is tapped, so it can be set before or
 * after rows are bound. The cost text comes from the item's getCostText. Image paths pass through
 * ServerConfig.resolveMediaUrl before Coil loads them.
 */
class PointsItemAdapter : RecyclerView.Adapter<PointsItemAdapter.VH>() {
    /**
     * Filled only by submitList, which copies the caller's elements in, so later edits to the
     * caller's list do not reach the grid.
     */
    private val items = mutableListOf<PointsExchangeItem>()
    private var onExchange: ((PointsExchangeItem) -> Unit)? = null

    fun setOnExchange(listener: (PointsExchangeItem) -> Unit) { onExchange = listener }

    /**
     * Clears before copying, so an empty list empties the grid; notifyDataSetChanged redraws every
     * row with no diffing or item animations.
     */
    fun submitList(list: List<PointsExchangeItem>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_points_exchange, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val ivImage: ImageView = view.findViewById(R.id.ivProductImage)
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvPoints: TextView = view.findViewById(R.id.tvPoints)
        private val tvStock: TextView = view.findViewById(R.id.tvStock)
        private val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        private val btnExchange: View = view.findViewById(R.id.btnExchange)

        /**
         * Every view, its visibility and the click listener are set on each bind, because a
         * recycled holder still shows the previous item's values until overwritten.
         */
        fun bind(item: PointsExchangeItem) {
            tvName.text = item.name ?: ""
            tvPoints.text = item.getCostText()
            tvStock.text = "库存 ${item.stock}"
            tvDescription.text = item.description ?: ""
            // A description that is null, empty or only whitespace hides the view, so the card
            // leaves no empty gap.
            tvDescription.visibility = if (item.description.isNullOrBlank()) View.GONE else View.VISIBLE
            ivImage.load(ServerConfig.resolveMediaUrl(item.imageUrl)) { crossfade(true) }
            // The lambda captures this bind's item and reads onExchange only at tap time; with no
            // listener set, the tap does nothing.
            btnExchange.setOnClickListener { onExchange?.invoke(item) }
        }
    }
}
