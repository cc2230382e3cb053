/*
 * Turns a flat list of ConsoleListItem values into four kinds of RecyclerView row: a backend row,
 * text headers, action rows and fixed dividers. submitList replaces the whole list.
 * getItemViewType maps each item's subtype to a view-type constant, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it from the item at the same position. The two
 * constructor callbacks are passed into the holders on every bind, so a tap on the backend row
 * reaches onBackendClick and a tap on an action row reports that action's id.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R

/**
 * 控制台列表：「后端配置」、分组标题、功能入口与分隔线。
 */
class ConsoleSectionAdapter(
    private val onActionClick: (entryId: String) -> Unit,
    private val onBackendClick: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes, one per ConsoleListItem subtype; onBindViewHolder casts holders on the
     * assumption that this mapping stays one-to-one.
     */
    companion object {
        private const val TYPE_BACKEND = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_ACTION = 2
        private const val TYPE_DIVIDER = 3
    }

    private val items = mutableListOf<ConsoleListItem>()

    /**
     * Copies the new items into the adapter's own list and redraws every row; there is no diffing,
     * so each call rebinds all visible holders.
     */
    fun submitList(newItems: List<ConsoleListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * The when has no else branch, so a new ConsoleListItem subtype will not compile here until it
     * is given a view type.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is ConsoleListItem.BackendSettings -> TYPE_BACKEND
        is ConsoleListItem.SectionHeader -> TYPE_HEADER
        is ConsoleListItem.Action -> TYPE_ACTION
        ConsoleListItem.Divider -> TYPE_DIVIDER
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than backend, header or divider falls through to the action layout.
        return when (viewType) {
            TYPE_BACKEND -> BackendVH(inflater.inflate(R.layout.item_console_backend, parent, false))
            TYPE_HEADER -> HeaderVH(inflater.inflate(R.layout.item_console_section_header, parent, false))
            // Dividers are built in code instead of inflated: a full-width view one dp tall,
            // truncated to whole pixels, so a density of 2.75 gives 2 px.
            TYPE_DIVIDER -> {
                val v = View(parent.context)
                val heightPx = (1 * parent.context.resources.displayMetrics.density).toInt()
                v.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        heightPx,
                    )
                v.setBackgroundColor(
                    ContextCompat.getColor(parent.context, R.color.divider),
                )
                DividerVH(v)
            }
            else -> ActionVH(inflater.inflate(R.layout.item_console_action, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having chosen the holder type for this same
        // position; a mismatch throws ClassCastException.
        when (val item = items[position]) {
            is ConsoleListItem.BackendSettings -> (holder as BackendVH).bind(item.url, onBackendClick)
            is ConsoleListItem.SectionHeader -> (holder as HeaderVH).title.text = item.title
            is ConsoleListItem.Action -> (holder as ActionVH).bind(item, onActionClick)
            ConsoleListItem.Divider -> { /* DividerVH 已固定样式 */ }
        }
    }

    private class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The header layout's root view must itself be a TextView, or this cast throws when the
         * holder is created.
         */
        val title: TextView = itemView as TextView
    }

    private class BackendVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textBackend: TextView = itemView.findViewById(R.id.text_backend)

        fun bind(url: String, onClick: () -> Unit) {
            textBackend.text = url
            // The listener is replaced on every bind, so a recycled holder never keeps the
            // previous row's handler.
            itemView.setOnClickListener { onClick() }
        }
    }

    private class ActionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.icon_action)
        private val title: TextView = itemView.findViewById(R.id.text_action_title)
        private val subtitle: TextView = itemView.findViewById(R.id.text_action_subtitle)

        fun bind(item: ConsoleListItem.Action, onClick: (String) -> Unit) {
            icon.setImageResource(item.iconRes)
            icon.setColorFilter(ContextCompat.getColor(itemView.context, item.iconTintRes))
            title.text = item.title
            title.setTextColor(ContextCompat.getColor(itemView.context, item.titleColorRes))
            // A null, empty or whitespace-only subtitle removes the line instead of leaving a
            // blank gap. The VISIBLE branch is needed because a recycled holder may still be GONE
            // from an earlier row.
            if (item.subtitle.isNullOrBlank()) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.visibility = View.VISIBLE
                subtitle.text = item.subtitle
            }
            itemView.setOnClickListener { onClick(item.id) }
        }
    }

    private class DividerVH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
