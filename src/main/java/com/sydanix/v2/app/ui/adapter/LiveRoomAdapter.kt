/*
 * Lists live rooms with title, host, a status label, viewer count and an optional cover image
 * loaded through Coil. submitList replaces all the data, each row binds from the stored list by
 * position, and taps go to onItemClick.
 */
package com.sydanix.v2.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.data.model.LiveRoom
import com.sydanix.v2.app.databinding.ItemLiveRoomBinding

class LiveRoomAdapter : RecyclerView.Adapter<LiveRoomAdapter.VH>() {
    private val items = mutableListOf<LiveRoom>()
    var onItemClick: ((LiveRoom) -> Unit)? = null

    fun submitList(list: List<LiveRoom>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemLiveRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemLiveRoomBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LiveRoom) {
            binding.tvTitle.text = item.title ?: "直播间"
            binding.tvHost.text = item.hostName ?: ""
            // Known status codes map to fixed labels; any other code is shown as it is, and a null
            // status shows blank.
            binding.tvStatus.text = when (item.status) {
                "LIVE", "LIVING" -> "直播中"
                "SCHEDULED" -> "预约中"
                "ENDED" -> "已结束"
                else -> item.status ?: ""
            }
            binding.tvViewers.text = "${item.viewerCount} 观看"
            // The cover path goes through ServerConfig.resolveMediaUrl first; when the resolved
            // URL is null or blank the row's cover is cleared and any earlier load for it cancelled.
            val url = ServerConfig.resolveMediaUrl(item.coverUrl)
            if (!url.isNullOrBlank()) {
                val ivCover = binding.ivCover
                // Loading is asynchronous: the request is queued on Coil's shared image loader and
                // sets the image into ivCover when it completes.
                Coil.imageLoader(ivCover.context)
                    .enqueue(ImageRequest.Builder(ivCover.context).data(url).target(ivCover).build())
            } else {
                binding.ivCover.dispose()
                binding.ivCover.setImageDrawable(null)
            }
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
