/*
 * Full-screen preview of one image or video on a black background (activity_media_preview). The URL may be
 * relative; it is resolved like every other media URL. An image is loaded with Coil and closes on
 * tap; a video plays at once in a media3 PlayerView, pauses with the screen and is released when
 * the screen goes away.
 */
package com.sydanix.v2.app.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.load
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ServerConfig
import com.sydanix.v2.app.ui.BaseActivity

class MediaPreviewActivity : BaseActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = ServerConfig.resolveMediaUrl(intent.getStringExtra(EXTRA_URL))
        if (url.isNullOrBlank()) { toast("媒体地址无效"); finish(); return }
        setContentView(R.layout.activity_media_preview)
        val image = findViewById<ImageView>(R.id.ivFullImage)
        if (intent.getStringExtra(EXTRA_TYPE) == "VIDEO") {
            val exo = ExoPlayer.Builder(this).build().also { player = it }
            exo.setMediaItem(MediaItem.fromUri(url))
            exo.prepare()
            exo.playWhenReady = true
            image.visibility = View.GONE
            findViewById<PlayerView>(R.id.playerView).apply { visibility = View.VISIBLE; setPlayer(exo) }
        } else {
            image.load(url)
            image.setOnClickListener { finish() }
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_URL = "url"

        /** type is "IMAGE" or "VIDEO"; url may be relative. */
        fun open(context: Context, type: String, url: String) {
            context.startActivity(Intent(context, MediaPreviewActivity::class.java)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_URL, url))
        }
    }
}
