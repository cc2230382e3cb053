/*
 * Shows conversations as rows with name, last message, time and an unread badge. submitList
 * replaces the whole list and redraws it, each bind reads one Conversation, and a tap reports that
 * item through onItemClick.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydanix.v2.app.data.model.Conversation
import com.sydanix.v2.app.databinding.ItemConversationBinding
import androidx.recyclerview.widget.RecyclerView

class ConversationAdapter : RecyclerView.Adapter<ConversationAdapter.VH>() {

    private val items = mutableListOf<Conversation>()
    /**
     * Read when the row is tapped, not when it is bound, so it can be set or changed after rows
     * are shown; while it is null, taps do nothing.
     */
    var onItemClick: ((Conversation) -> Unit)? = null

    fun submitList(list: List<Conversation>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Conversation) {
            binding.tvName.text = item.targetName ?: "会话"
            binding.tvLastMessage.text = item.lastMessage ?: ""
            // Only the first 16 characters of the time string are shown; a null time gives empty
            // text.
            binding.tvTime.text = item.lastMessageAt?.take(16) ?: ""
            // The badge is hidden at zero or below; above 99 it is capped, so 99 reads "99" and
            // 100 reads "99+".
            if (item.unreadCount > 0) {
                binding.tvBadge.visibility = android.view.View.VISIBLE
                binding.tvBadge.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
            } else {
                binding.tvBadge.visibility = android.view.View.GONE
            }
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
