/*
 * Lists company news items with title, date and an optional cover image. The flow matches the
 * other adapters: submitList swaps in the data, onBindViewHolder reads it by position, and
 * onItemClick receives taps.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.model.CompanyNews
import com.sydanix.v2.app.databinding.ItemNewsBinding

class NewsAdapter : RecyclerView.Adapter<NewsAdapter.VH>() {
    private val items = mutableListOf<CompanyNews>()
    var onItemClick: ((CompanyNews) -> Unit)? = null

    fun submitList(list: List<CompanyNews>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CompanyNews) {
            binding.tvTitle.text = item.title ?: ""
            // Keeps the first ten characters of createdAt, which for a timestamp written as
            // yyyy-MM-dd HH:mm:ss leaves only the date part; a shorter string is shown whole.
            binding.tvTime.text = item.createdAt?.take(10) ?: ""
            // The row's cover is cleared first; only a non-blank resolved URL then starts a Coil
            // request targeting ivCover.
            val cover = ServerConfig.resolveMediaUrl(item.coverUrl)
            binding.ivCover.setImageDrawable(null)
            if (!cover.isNullOrBlank()) {
                val ivCover = binding.ivCover
                Coil.imageLoader(ivCover.context)
                    .enqueue(ImageRequest.Builder(ivCover.context).data(cover).target(ivCover).build())
            }
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
