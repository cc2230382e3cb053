/*
 * Lists videos fetched from the content API, loading once on creation and again on each
 * swipe-to-refresh. loadData runs the call inside launchApi and passes the result to handleResult,
 * whose success block replaces the adapter list. Tapping a row opens MediaPreviewActivity in video
 * mode, or shows a toast when the row has no usable URL.
 */
package com.sydanix.v2.app.ui.content

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.databinding.ActivityVideoListBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.ui.adapter.VideoAdapter
import com.sydanix.v2.app.ui.chat.MediaPreviewActivity

class VideoListActivity : BaseActivity() {
    private lateinit var binding: ActivityVideoListBinding
    private val adapter = VideoAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.rvVideos.layoutManager = LinearLayoutManager(this)
        binding.rvVideos.adapter = adapter

        adapter.setOnItemClick { video ->
            val url = ServerConfig.resolveMediaUrl(video.videoUrl)
            if (!url.isNullOrBlank()) MediaPreviewActivity.open(this, "VIDEO", url) else toast("视频地址无效")
        }

        binding.swipeRefresh.setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        launchApi {
            binding.swipeRefresh.isRefreshing = true
            val result = ApiClient.content.listVideos()
            // The spinner is cleared before handleResult, so it stops for both successful and
            // failed results.
            binding.swipeRefresh.isRefreshing = false
            handleResult(result) { data ->
                val list = data ?: emptyList()
                adapter.submitList(list)
                binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
