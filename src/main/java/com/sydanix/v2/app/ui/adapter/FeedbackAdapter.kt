/*
 * Lists feedback entries with content, status, time and an optional reply. submitList replaces the
 * data and redraws it, and each bind reads one Feedback; rows have no click handling.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.model.Feedback
import com.sydanix.v2.app.databinding.ItemFeedbackBinding

class FeedbackAdapter : RecyclerView.Adapter<FeedbackAdapter.VH>() {

    private val items = mutableListOf<Feedback>()

    fun submitList(list: List<Feedback>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemFeedbackBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class VH(private val binding: ItemFeedbackBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Feedback) {
            binding.tvContent.text = item.content ?: ""
            // A null status shows the pending label; any other status string from the model is
            // shown as it is.
            binding.tvStatus.text = item.status ?: "待处理"
            // Only the first 16 characters of createdAt are shown; null gives empty text.
            binding.tvTime.text = item.createdAt?.take(16) ?: ""
            // A non-blank reply is shown after a prefix, otherwise the line is hidden. Both
            // branches set visibility because holders are reused.
            if (!item.reply.isNullOrBlank()) {
                binding.tvReply.visibility = View.VISIBLE
                binding.tvReply.text = "回复：${item.reply}"
            } else {
                binding.tvReply.visibility = View.GONE
            }
        }
    }
}
