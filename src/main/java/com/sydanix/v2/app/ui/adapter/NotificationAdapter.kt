/*
 * Lists system notifications with title, content and time, and styles the title by read state so
 * unread items stand out. Whole-list replacement through submitList and tap forwarding through
 * onItemClick work as in the other adapters.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.model.SystemNotification
import com.sydanix.v2.app.databinding.ItemNotificationBinding

class NotificationAdapter : RecyclerView.Adapter<NotificationAdapter.VH>() {
    private val items = mutableListOf<SystemNotification>()
    var onItemClick: ((SystemNotification) -> Unit)? = null

    fun submitList(list: List<SystemNotification>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SystemNotification) {
            binding.tvTitle.text = item.title ?: "系统通知"
            binding.tvContent.text = item.content ?: ""
            // For a timestamp written as yyyy-MM-dd HH:mm:ss, keeping sixteen characters drops the
            // seconds; shorter strings are kept whole.
            binding.tvTime.text = item.createdAt?.take(16) ?: ""
            // Both branches set typeface and colour because view holders are reused, so a read row
            // bound after an unread one must not keep a bold black title; read titles are grey,
            // unread ones opaque black.
            binding.tvTitle.setTypeface(null, if (item.read) android.graphics.Typeface.NORMAL else android.graphics.Typeface.BOLD)
            binding.tvTitle.setTextColor(if (item.read) 0xFF888888.toInt() else 0xFF000000.toInt())
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
