/*
 * Shows one news item built entirely from intent extras. The title, time and body text go straight
 * into the layout, and a cover image is loaded asynchronously only when a cover extra is present.
 */
package com.sydanix.v2.app.ui.content

import android.os.Bundle
import coil.Coil
import coil.request.ImageRequest
import com.sydanix.v2.app.databinding.ActivityNewsDetailBinding
import com.sydanix.v2.app.ui.BaseActivity

class NewsDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityNewsDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Missing text extras become empty strings, so the views are cleared instead of receiving
        // null.
        val title = intent.getStringExtra("news_title").orEmpty()
        val content = intent.getStringExtra("news_content").orEmpty()
        val cover = intent.getStringExtra("news_cover")
        val time = intent.getStringExtra("news_time").orEmpty()

        binding.tvTitle.text = title
        binding.tvTime.text = time
        binding.tvContent.text = content

        // With no cover extra, the image view keeps its layout default. A blank but non-null
        // string is still handed to the loader.
        if (cover != null) {
            val ivCover = binding.ivCover
            Coil.imageLoader(ivCover.context)
                .enqueue(ImageRequest.Builder(ivCover.context).data(cover).target(ivCover).build())
        }
    }
}
