/*
 * Shows chat groups in a RecyclerView, one row each with name, member count over capacity and
 * announcement, using fixed fallback labels when name or announcement is null. Callers replace the
 * whole list through submitList and receive taps through onItemClick.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.data.model.ChatGroup
import com.sydanix.v2.app.databinding.ItemGroupBinding

class GroupAdapter : RecyclerView.Adapter<GroupAdapter.VH>() {
    private val items = mutableListOf<ChatGroup>()
    var onItemClick: ((ChatGroup) -> Unit)? = null

    /**
     * Replaces every row at once and redraws them all; an empty list leaves the view empty.
     */
    fun submitList(list: List<ChatGroup>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ChatGroup) {
            binding.tvName.text = item.name ?: "群聊"
            binding.tvMemberCount.text = "${item.memberCount}/${item.maxMembers}"
            binding.tvAnnouncement.text = item.announcement ?: "暂无公告"
            // onItemClick is read when the tap happens, so a handler set after binding still
            // applies, and with none set the tap does nothing.
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
