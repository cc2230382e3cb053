/*
 * Lists company videos as cover-and-title cards (item_video); taps go to the click listener.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.model.CompanyVideo
import com.sydanix.v2.app.databinding.ItemVideoBinding

/**
 * submitList copies the videos into the adapter's own list and redraws all rows. Each VH reads its
 * views through the generated ItemVideoBinding, and every bind sets the title, the cover (path
 * resolved by ServerConfig) and a fresh click listener. The listener lives on the adapter and is
 * read at tap time.
 */
class VideoAdapter : RecyclerView.Adapter<VideoAdapter.VH>() {
    private val items = mutableListOf<CompanyVideo>()
    private var onItemClick: ((CompanyVideo) -> Unit)? = null

    fun setOnItemClick(listener: (CompanyVideo) -> Unit) { onItemClick = listener }

    /**
     * Replaces the whole list, so passing an empty list clears the screen.
     */
    fun submitList(list: List<CompanyVideo>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemVideoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CompanyVideo) {
            binding.tvTitle.text = item.title ?: ""
            binding.ivCover.load(ServerConfig.resolveMediaUrl(item.coverUrl)) { crossfade(true) }
            // Reset on every bind so a recycled card reports its current video; with no listener
            // set, the tap does nothing.
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
