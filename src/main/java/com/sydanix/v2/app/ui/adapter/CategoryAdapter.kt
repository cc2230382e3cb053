/*
 * Lists categories as a single-select RecyclerView. The owner supplies items with submitList and
 * marks the chosen one through selectedId. Each bind compares the row's id with selectedId to
 * choose highlighted or plain colours. A click only reports the category through onItemClick, so
 * the owner must set selectedId for the highlight to move.
 */
package com.sydanix.v2.app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.model.Category
import com.sydanix.v2.app.databinding.ItemCategoryBinding

class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.VH>() {

    var onItemClick: ((Category) -> Unit)? = null
    /**
     * Every assignment, even of the same value, rebinds all rows, so both the old and the new
     * selection repaint.
     */
    var selectedId: Long? = null
        set(value) { field = value; notifyDataSetChanged() }

    private val items = mutableListOf<Category>()

    fun submitList(list: List<Category>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Category) {
            binding.tvName.text = item.name ?: ""
            val selected = selectedId == item.id
            // Both branches set the text and background colours, so a recycled row never keeps the
            // highlight from its previous binding.
            binding.tvName.setTextColor(if (selected) Color.WHITE else Color.parseColor("#2A2A28"))
            binding.root.setBackgroundColor(
                if (selected) Color.parseColor("#B84A3A") else Color.parseColor("#F2EEE5")
            )
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
