/*
 * Provides the shared input area for chat screens: an emoji grid that appends to the text field, a
 * plus panel for camera or gallery media, hold-to-talk voice recording with slide-up cancel and a
 * centered overlay, and playback of voice messages. A subclass must call bindChatViews with its
 * root view before setupCommonChatInput or any toggle, because those touch the lateinit views.
 * Recorded, shot or picked media are uploaded first, and only the returned URL is handed to
 * doSend. Recording state is shared by the touch handler, startRecord, stopRecord and the ticker,
 * where recordStartMs above zero means a recording is running, and playback state is mirrored into
 * the adapter.
 */
package com.sydanix.v2.app.ui.chat

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.ApiClient
import com.sydanix.v2.app.ui.adapter.ChatMessageAdapter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 聊天公共能力基类：
 *  - Emoji 表情面板
 *  - + 号面板（拍摄 / 相册）发送图片和视频
 *  - 语音消息模式（按住说话 + 上滑取消 + 居中录音悬浮层）
 *  - 语音消息播放（统一播放器状态，通过 ChatMessageAdapter 同步当前播放的 URL），上传时把时长以 ?d= 附在 URL 后
 *
 * 子类只需要实现 doSend 提供具体文本/语音/媒体发送（mentions 可选），
 * 并传一个 ChatMessageAdapter 给基类管理语音播放状态。
 */
abstract class BaseChatActivity : com.sydanix.v2.app.ui.BaseActivity() {

    /**
     * The base class calls this with type "VOICE", "IMAGE" or "VIDEO" and the uploaded URL as
     * content, and never passes mentions.
     */
    protected abstract fun doSend(type: String, content: String, mentions: List<Long>? = null)
    /**
     * Called on every play and stop, including from onDestroy, so it must still return a usable
     * adapter at that point.
     */
    protected abstract fun getChatMessageAdapter(): ChatMessageAdapter

    // ── 输入区视图 ──
    protected lateinit var etMessage: EditText
    protected lateinit var btnHoldToTalk: TextView
    protected lateinit var btnSend: View
    protected lateinit var btnVoice: ImageView
    protected lateinit var btnPlus: ImageView
    protected lateinit var btnEmoji: ImageView           // 表情按钮
    protected lateinit var panelActions: View
    protected lateinit var rvEmojis: RecyclerView          // emoji 面板 RecyclerView
    /**
     * When true, the text field and send button are hidden and the hold button shown; the
     * permission callback also checks it before starting a recording.
     */
    protected var voiceMode = false
    /**
     * Temp file of the current or last recording; cleared after a cancel, a too-short take, or
     * when its upload finishes.
     */
    private var recordingFile: File? = null
    /**
     * Zero means no recording is running, otherwise the elapsedRealtime at start; read by
     * ACTION_MOVE, the ticker and stopRecord.
     */
    private var recordStartMs = 0L
    private var holdTickerJob: Runnable? = null
    private var recorder: MediaRecorder? = null

    // ── 录音悬浮层 ──
    private var recordingOverlay: Dialog? = null
    private var recordingTimerTv: TextView? = null
    private var recordingHintTv: TextView? = null

    // 上滑取消状态
    private var recordTouchStartY = 0f
    /**
     * True while the finger sits more than 100 dp above where it touched down; decides on release
     * whether the recording is discarded.
     */
    private var recordCancelState = false

    /**
     * Runs the 200 ms ticker on the main thread so it can update views directly.
     */
    protected val chatHandler = Handler(Looper.getMainLooper())

    // ── 录音播放 ──
    private var voicePlayer: MediaPlayer? = null
    /**
     * Holds the resolved URL, the same form togglePlayVoice compares against, so a second tap on
     * the same message stops it.
     */
    protected var voicePlayingUrl: String? = null

    // ── 相机拍摄的输出文件 ──
    protected var cameraPhotoUri: Uri? = null

    // ── permissions & activity launchers ──
    protected val reqAudio = registerForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (ok && voiceMode) startRecord()
    }

    /**
     * Writes into the URI that showCameraOptions stored in cameraPhotoUri just before launching,
     * then uploads it as an image on success.
     */
    protected val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) cameraPhotoUri?.let { uri -> uploadAndSend(uri, "IMAGE") }
    }

    protected val takeVideo = registerForActivityResult(ActivityResultContracts.CaptureVideo()) { ok ->
        if (ok) cameraPhotoUri?.let { uri -> uploadAndSend(uri, "VIDEO") }
    }

    /** cameraPhotoUri is kept across a recreation while the camera is open, so its result still finds the file. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("camera_photo_uri", cameraPhotoUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        @Suppress("DEPRECATION")
        cameraPhotoUri = savedInstanceState.getParcelable("camera_photo_uri")
    }

    /**
     * Classifies the pick by MIME type: "video/mp4" becomes VIDEO, and anything else, including an
     * unknown type, becomes IMAGE.
     */
    protected val pickMedia = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // A result without a data URI is ignored and nothing is uploaded.
            val uri = result.data?.data ?: return@registerForActivityResult
            val mime = contentResolver.getType(uri) ?: ""
            val type = if (mime.startsWith("video")) "VIDEO" else "IMAGE"
            uploadAndSend(uri, type)
        }
    }

    // ══════════════════════════════════════════════════
    // 公共 UI 初始化
    // ══════════════════════════════════════════════════

    protected fun bindChatViews(root: View) {
        // All eight views must exist in the given root; every later method assumes these fields
        // are set.
        etMessage     = root.findViewById(R.id.etMessage)
        btnHoldToTalk = root.findViewById(R.id.btnHoldToTalk)
        btnSend       = root.findViewById(R.id.btnSend)
        btnVoice      = root.findViewById(R.id.btnVoice)
        btnPlus       = root.findViewById(R.id.btnPlus)
        btnEmoji      = root.findViewById(R.id.btnEmoji)
        panelActions  = root.findViewById(R.id.panelActions)
        rvEmojis      = root.findViewById(R.id.rvEmojis)
    }

    protected fun setupCommonChatInput() {
        // Wires the four controls; the hold button's touch listener carries the whole record,
        // cancel and send gesture.
        btnVoice.setOnClickListener { toggleVoiceMode() }
        btnPlus.setOnClickListener { togglePlusPanel() }
        btnHoldToTalk.setOnTouchListener { _, ev -> handleHold(ev) }
        btnEmoji.setOnClickListener { toggleEmojiPanel() }
    }

    // ── Emoji 面板 ──────────────────────────────────────

    companion object {
        /**
         * Forty entries, which fill exactly five rows of the eight-column grid.
         */
        val EMOJI_LIST = listOf(
            "😀","😃","😄","😊","😍","🤣","😭","😡","🤯","😱","🤗","👍","👎","🙏","🎉","🎂","🌟","❤️",
            "💔","🔥","👏","👌","🙌","🙊","😘","😜","😳","🙄","😢","😎","😇","😷","🥰","🥴","😴","🥱",
            "🥳","😔","😩","😰"
        )
    }

    protected fun toggleEmojiPanel() {
        if (rvEmojis.visibility == View.VISIBLE) {
            rvEmojis.visibility = View.GONE
        } else {
            closePanel()
            // Layout manager and adapter are rebuilt each time the panel opens rather than once.
            rvEmojis.layoutManager = GridLayoutManager(this, 8)
            rvEmojis.adapter = EmojiAdapter(EMOJI_LIST) { emoji ->
                val cur = etMessage.text?.toString() ?: ""
                // Always appends at the end of the text, whatever the cursor position, then moves
                // the cursor to the end.
                etMessage.setText(cur + emoji)
                etMessage.setSelection(etMessage.text?.length ?: 0)
            }
            rvEmojis.visibility = View.VISIBLE
        }
    }

    // ── 语音模式 ──

    protected fun toggleVoiceMode() {
        // Both panels close first so voice mode never shows alongside the plus or emoji panel.
        closePanel()
        hideEmoji()
        voiceMode = !voiceMode
        etMessage.visibility = if (voiceMode) View.GONE else View.VISIBLE
        btnHoldToTalk.visibility = if (voiceMode) View.VISIBLE else View.GONE
        btnSend.visibility = if (voiceMode) View.GONE else View.VISIBLE
        btnVoice.setImageResource(if (voiceMode) R.drawable.ic_keyboard else R.drawable.ic_mic)
        if (voiceMode) toast("按住按钮说话，松开自动发送")
    }

    // ── + 面板 ──

    protected fun togglePlusPanel() {
        // Leaving voice mode first means the plus panel only ever appears with the text input
        // visible.
        if (voiceMode) toggleVoiceMode()
        hideEmoji()
        panelActions.visibility = if (panelActions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    protected fun closePanel() { panelActions.visibility = View.GONE }
    protected fun hideEmoji() { rvEmojis.visibility = View.GONE }

    // ── 按住说话 ──

    protected fun handleHold(ev: MotionEvent): Boolean {
        // Returns true for down, move, up and cancel so the button keeps receiving the rest of the
        // gesture; other actions return false.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Without the microphone permission the press shows a rationale and requests it,
                // and no recording starts from this touch.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                        com.sydanix.v2.app.util.PermissionRationale.show(this,
                            "发送语音消息需要使用您的麦克风权限，用于录制语音。仅在您按住录音时使用。") {
                            reqAudio.launch(android.Manifest.permission.RECORD_AUDIO)
                        }
                    return true
                }
                recordTouchStartY = ev.rawY
                recordCancelState = false
                startRecord()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored unless a recording is actually running, for example after a
                // failed start that reset recordStartMs.
                if (recordStartMs <= 0L) return true
                val dy = ev.rawY - recordTouchStartY
                // Upward movement gives negative dy; at density 3 the threshold is 300 px, so dy
                // of -320 cancels and -250 does not.
                val shouldCancel = dy < -(100 * resources.displayMetrics.density)
                // Text is only rewritten when the state flips, not on every move event.
                if (shouldCancel != recordCancelState) {
                    recordCancelState = shouldCancel
                    if (shouldCancel) {
                        btnHoldToTalk.text = getString(R.string.chat_release_to_cancel)
                        recordingHintTv?.apply { text = getString(R.string.chat_release_to_cancel); setTextColor(-4699590) }
                    } else {
                        btnHoldToTalk.text = getString(R.string.chat_release_to_send)
                        recordingHintTv?.apply { text = getString(R.string.chat_slide_up_to_cancel); setTextColor(-1426063361) }
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Captured before the reset so the decision reflects the last move.
                val shouldCancel = recordCancelState
                recordCancelState = false
                // Whole seconds, truncated: a 1.9 s hold gives 1, anything under a second gives 0.
                val sec = stopRecord()
                btnHoldToTalk.text = getString(R.string.chat_hold_to_talk)
                val file = recordingFile
                if (shouldCancel) {
                    file?.delete(); recordingFile = null; toast("已取消发送")
                } else {
                    // A zero-second result means recordings shorter than one second are deleted
                    // without sending or a toast.
                    if (file != null && file.exists() && sec > 0) {
                        uploadVoice(file, sec)
                    } else {
                        file?.delete(); recordingFile = null
                    }
                }
                return true
            }
        }
        return false
    }

    protected fun startRecord() {
        // Ends any previous recorder and ticker so only one MediaRecorder exists at a time.
        stopRecord()
        try {
            val file = File.createTempFile("voice_", ".m4a", cacheDir)
            recordingFile = file
            // Start time is set before prepare; if setup throws, the catch calls stopRecord, which
            // puts it back to zero.
            recordStartMs = SystemClock.elapsedRealtime()
            val rec = MediaRecorder()
            recorder = rec
            rec.setAudioSource(MediaRecorder.AudioSource.MIC)
            rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            rec.setAudioEncodingBitRate(64000); rec.setAudioSamplingRate(44100)
            rec.setOutputFile(file.absolutePath); rec.prepare(); rec.start()
            // The ticker and overlay start only after the recorder has actually started.
            startHoldTicker()
        } catch (_: Exception) { stopRecord(); toast("启动录音失败") }
    }

    /**
     * Can be called repeatedly; with nothing running it returns 0. It also stops the ticker, which
     * dismisses the overlay.
     */
    protected fun stopRecord(): Int {
        stopHoldTicker()
        val start = recordStartMs
        recordStartMs = 0L
        // Exceptions from stop and release are swallowed so cleanup always reaches recorder =
        // null.
        try { recorder?.stop() } catch (_: Exception) { }
        try { recorder?.release() } catch (_: Exception) { }
        recorder = null
        // Example: started at 10000 ms, stopped at 13700 ms gives (3700 / 1000) = 3 seconds.
        return if (start > 0L) ((SystemClock.elapsedRealtime() - start) / 1000).toInt().coerceAtLeast(0) else 0
    }

    protected fun uploadVoice(file: File, seconds: Int) {
        // The upload runs on the IO dispatcher, while the result handling and doSend run in the
        // scope's own context.
        scope.launch {
            try {
                val part = MultipartBody.Part.createFormData("file", file.name,
                    file.asRequestBody("audio/mp4".toMediaTypeOrNull()))
                val resp = withContext(Dispatchers.IO) { ApiClient.upload.upload(part) }
                val url = resp.data
                // Content becomes the URL plus the duration, e.g. a 7 s clip sends "url?d=7".
                if (resp.isSuccess && !url.isNullOrBlank()) doSend("VOICE", "$url?d=$seconds")
                else toast("上传失败")
            } catch (e: Exception) {
                toast("失败: ${e.message}")
            } finally {
                // The local file is deleted whether the send succeeded or not.
                try { file.delete() } catch (_: Exception) { }
                // 只清除本次上传的文件，不影响上传期间开始的新录音
                if (recordingFile == file) recordingFile = null
            }
        }
    }

    // ══════════════════════════════════════════════════
    // 图片 + 视频
    // ══════════════════════════════════════════════════

    protected fun openAlbum() {
        // The wildcard type plus EXTRA_MIME_TYPES limits choices to images and videos;
        // CATEGORY_OPENABLE asks for URIs that openInputStream can read.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"; putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        pickMedia.launch(intent)
    }

    protected fun showCameraOptions() {
        AlertDialog.Builder(this).setTitle("拍摄")
            .setItems(arrayOf("拍照", "录像")) { _, which ->
                try {
                    // Item 0 is the photo option; any other choice records video.
                    if (which == 0) {
                        val file = File.createTempFile("photo_", ".jpg", cacheDir)
                        // The authority must match the provider declared for this package, or
                        // getUriForFile throws and the catch shows the toast.
                        cameraPhotoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
                        // Both launchers share cameraPhotoUri, and each result callback reads it
                        // back, so only one capture should be pending at a time.
                        takePhoto.launch(cameraPhotoUri!!)
                    } else {
                        val file = File.createTempFile("video_", ".mp4", cacheDir)
                        cameraPhotoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
                        takeVideo.launch(cameraPhotoUri!!)
                    }
                } catch (e: Exception) {
                    toast("无法启动相机")
                }
            }.show()
    }

    /**
     * Copies the content URI into a cache file because asRequestBody needs a File; the server
     * always sees the name "chat." plus the extension.
     */
    protected fun uploadAndSend(uri: Uri, type: String) {
        scope.launch {
            try {
                val input = contentResolver.openInputStream(uri)
                if (input == null) {
                    toast("无法读取文件"); return@launch
                }
                // Falls back to a MIME type chosen by the caller's type when the resolver has
                // none.
                val mime = contentResolver.getType(uri) ?: if (type == "IMAGE") "image/jpeg" else "video/mp4"
                // Example: "image/png" gives "png"; an unmapped type falls back to jpg or mp4.
                val ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: if (type == "IMAGE") "jpg" else "mp4"
                val tmp = File.createTempFile("chat_", ".$ext", cacheDir)
                input.use { i -> java.io.FileOutputStream(tmp).use { i.copyTo(it) } }
                val part = MultipartBody.Part.createFormData("file", "chat.$ext",
                    tmp.asRequestBody(mime.toMediaTypeOrNull()))
                val resp = try {
                    withContext(Dispatchers.IO) { ApiClient.upload.upload(part) }
                } finally {
                    tmp.delete()
                }
                // Images and videos send the bare URL, with no duration suffix.
                if (resp.isSuccess && !resp.data.isNullOrBlank()) doSend(type, resp.data!!)
                else toast("上传失败")
            } catch (e: Exception) {
                toast("发送失败: ${e.message}")
            }
        }
    }

    // ══════════════════════════════════════════════════
    // 录音播放
    // ══════════════════════════════════════════════════

    protected fun togglePlayVoice(url: String) {
        // Tapping the message already playing stops it; tapping another one stops the current one
        // and switches.
        val actual = resolveVoiceUrl(url)
        if (voicePlayingUrl == actual) { stopVoice(); toast("已停止"); return }
        stopVoice()
        try {
            voicePlayingUrl = actual
            getChatMessageAdapter().playingVoiceUrl = actual // 通知列表当前播放的语音
            // Playback begins only once asynchronous preparation completes, and on completion
            // stopVoice clears the adapter's highlight.
            voicePlayer = MediaPlayer().apply {
                setDataSource(actual)
                setOnCompletionListener { stopVoice() }
                prepareAsync()
                setOnPreparedListener { start() }
            }
            toast("播放中…")
        } catch (_: Exception) { stopVoice(); toast("播放失败") }
    }

    /**
     * Resets both the local state and the adapter so the list stops showing a playing message.
     */
    protected fun stopVoice() {
        try { voicePlayer?.stop() } catch (_: Exception) { }
        try { voicePlayer?.release() } catch (_: Exception) { }
        voicePlayer = null
        voicePlayingUrl = null
        getChatMessageAdapter().playingVoiceUrl = null // 清除播放状态
    }

    /**
     * A null from resolveMediaUrl becomes an empty string.
     */
    protected fun resolveVoiceUrl(url: String) = com.sydanix.v2.app.data.ServerConfig.resolveMediaUrl(url) ?: ""
    /**
     * Releases the player and recorder before the activity is torn down.
     */
    override fun onDestroy() { stopVoice(); stopRecord(); super.onDestroy() }

    // ── 录音悬浮层（居中的透明 Dialog）──

    private fun showRecordingOverlay() {
        // Dismisses any earlier overlay first, so at most one dialog is shown.
        dismissRecordingOverlay()
        // A translucent, title-less dialog built in code that floats over the screen during a
        // recording.
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar).apply {
            setContentView(android.widget.FrameLayout(this@BaseChatActivity).apply {
                addView(android.widget.LinearLayout(context).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    gravity = android.view.Gravity.CENTER
                    val dp = resources.displayMetrics.density
                    setPadding((24 * dp).toInt(), (24 * dp).toInt(), (24 * dp).toInt(), (24 * dp).toInt())
                    background = android.graphics.drawable.GradientDrawable().apply {
                        setColor(-587202560)
                        cornerRadius = 16 * dp
                    }
                    // The box is 160 by 140 dp and centered in the frame.
                    layoutParams = android.widget.FrameLayout.LayoutParams((160 * dp).toInt(), (140 * dp).toInt(), android.view.Gravity.CENTER)
                    addView(TextView(context).apply { text = "🎙️"; textSize = 36f; gravity = android.view.Gravity.CENTER })
                    // Child order matters: index 1 is the timer and index 2 the hint, which the
                    // getChildAt calls below depend on.
                    addView(TextView(context).apply { text = "00:00"; textSize = 20f; setTextColor(-1); gravity = android.view.Gravity.CENTER
                        setPadding(0, (8 * resources.displayMetrics.density).toInt(), 0, 0) })
                    addView(TextView(context).apply { text = getString(R.string.chat_slide_up_to_cancel); textSize = 12f; setTextColor(-1426063361); gravity = android.view.Gravity.CENTER
                        setPadding(0, (6 * resources.displayMetrics.density).toInt(), 0, 0) })
                }.apply { recordingTimerTv = getChildAt(1) as TextView; recordingHintTv = getChildAt(2) as TextView })
            })
            // Not cancelable, so a back press cannot close the overlay while the button is held.
            setCancelable(false)
            show()
        }
        recordingOverlay = dialog
    }

    private fun dismissRecordingOverlay() {
        try { recordingOverlay?.dismiss() } catch (_: Exception) { }
        // Dropping the view references lets the move handler's null-safe updates become no-ops
        // once the overlay is gone.
        recordingOverlay = null; recordingTimerTv = null; recordingHintTv = null
    }

    /**
     * Stop runs before show because stopHoldTicker also dismisses the overlay.
     */
    private fun startHoldTicker() {
        stopHoldTicker(); showRecordingOverlay()
        val tick = object : Runnable {
            override fun run() {
                // The loop ends by itself once stopRecord resets the start time, even if a
                // callback was already queued.
                if (recordStartMs <= 0L) return
                val sec = ((SystemClock.elapsedRealtime() - recordStartMs) / 1000).toInt()
                // Example: 75 seconds formats as "01:15".
                val tf = String.format("%02d:%02d", sec / 60, sec % 60)
                btnHoldToTalk.text = getString(R.string.chat_release_to_send) + " (${sec}s)"
                recordingTimerTv?.text = tf
                // Re-posts every 200 ms so the seconds display changes promptly after each
                // boundary.
                chatHandler.postDelayed(this, 200)
            }
        }
        holdTickerJob = tick; chatHandler.post(tick)
    }

    /**
     * Removes the pending tick and closes the overlay together, so they always stop at the same
     * time.
     */
    private fun stopHoldTicker() { holdTickerJob?.let { chatHandler.removeCallbacks(it) }; holdTickerJob = null; dismissRecordingOverlay() }

    // ── Emoji RecyclerView Adapter ──
    protected class EmojiAdapter(private val emojis: List<String>, private val onClick: (String) -> Unit)
        : RecyclerView.Adapter<EmojiAdapter.VH>() {
        class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)
        override fun onCreateViewHolder(p: android.view.ViewGroup, vt: Int): VH {
            /**
             * Each cell is 40 dp tall and matches the column width of the grid.
             */
            val tv = TextView(p.context).apply { textSize = 24f; gravity = android.view.Gravity.CENTER
                layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    (40 * p.resources.displayMetrics.density).toInt()) }
            return VH(tv)
        }
        override fun getItemCount() = emojis.size
        /**
         * The click listener is set again on each bind with that position's emoji, so reused
         * holders send the right one.
         */
        override fun onBindViewHolder(h: VH, pos: Int) { h.tv.text = emojis[pos]; h.tv.setOnClickListener { onClick(emojis[pos]) } }
    }

}
