/*
 * Runs a one-to-many voice call over WebRTC audio, and carries the signaling through server
 * requests rather than a socket. Once microphone permission is granted, initWebRtc builds one
 * shared factory and one local audio track, then either creates a call as the initiator or joins
 * an existing one. A joiner sends an offer to every other participant. Offers, answers and ICE
 * candidates leave through sendSignal and arrive through pollSignals, which runs every 1.5 s on
 * the main-thread handler and dispatches to handleOffer, handleAnswer and handleIce.
 * peerConnections, keyed by remote user id, is the state those handlers share, and hangUp and
 * onDestroy stop the loops and dispose every connection.
 */
package com.sydanix.v2.app.ui.chat

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.sydanix.v2.app.R
import com.sydanix.v2.app.data.TokenStore
import com.sydanix.v2.app.databinding.ActivityVoiceCallBinding
import com.sydanix.v2.app.ui.BaseActivity
import com.sydanix.v2.app.util.PermissionRationale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Holds one peer connection per remote member, and all of them send the same local track, so mute
 * applies to every peer at once.
 */
class VoiceCallActivity : BaseActivity() {

    private lateinit var binding: ActivityVoiceCallBinding
    /**
     * Both runnables are posted on the main looper, so the timer, the poll dispatch and the view
     * updates all run on one thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Zero means no call is known yet, and every signaling method returns early while it is not
     * positive. A joiner gets it from the intent; an initiator gets it from the startCall
     * response.
     */
    internal var callId: Long = 0
    internal var groupId: Long = 0
    internal var targetUserId: Long = 0
    /**
     * Read from a literal extra key rather than a companion constant; when it is null,
     * notifyInvitedMembers does nothing.
     */
    private var invitedUserIds: LongArray? = null
    private var isInitiator = false
    private var muted = false
    private var speaker = false

    /**
     * Counts only seconds spent after the first peer connects, because timerRunnable skips the
     * increment until connected is true.
     */
    private var callSeconds = 0
    /**
     * Set true by the first peer that reaches CONNECTED or COMPLETED; nothing in this class sets
     * it back to false.
     */
    private var connected = false

    private var peerConnectionFactory: org.webrtc.PeerConnectionFactory? = null
    private var localAudioTrack: AudioTrack? = null
    private var audioSource: org.webrtc.AudioSource? = null
    private var audioDeviceModule: org.webrtc.audio.AudioDeviceModule? = null
    private var leftCall = false
    /**
     * Filled by createPeerConnection, and read by handleAnswer and handleIce to route an incoming
     * signal to the right connection.
     */
    private val peerConnections = mutableMapOf<Long, PeerConnection>()
    private var audioManager: AudioManager? = null
    /**
     * Written by the preload coroutine and read by iceServers when a connection is built, hence
     * the volatile. It stays null until a non-empty list is fetched.
     */
    @Volatile private var cachedIceServers: List<org.webrtc.PeerConnection.IceServer>? = null

    /**
     * pollRunnable checks this before doing anything, so clearing it stops the loop even if a run
     * is already queued on the handler.
     */
    private var polling = false

    private val timerRunnable = object : Runnable {
        override fun run() {
            // Before any connection, the timer only reschedules itself, so the display stays at
            // 00:00 until the call is actually up.
            if (!connected) { handler.postDelayed(this, 1000); return }
            callSeconds++
            binding.tvCallTimer.text = String.format("%02d:%02d", callSeconds / 60, callSeconds % 60)
            handler.postDelayed(this, 1000)
        }
    }

    private val pollRunnable = object : Runnable {
        override fun run() {
            if (!polling) return
            pollSignals()
            // The next poll is scheduled 1500 ms after this one launches its request, not after
            // the response returns.
            handler.postDelayed(this, 1500)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = 0xFF0A1219.toInt()
        window.navigationBarColor = 0xFF0A1219.toInt()
        // Lets the layout draw behind the status and navigation bars.
        window.decorView.systemUiVisibility = (android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        binding = ActivityVoiceCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Started before the intent is read, so the ring pulses while the call is still ringing or
        // joining.
        startPulseAnimation()

        callId = intent.getLongExtra(EXTRA_CALL_ID, 0L)
        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        targetUserId = intent.getLongExtra(EXTRA_TARGET_USER_ID, 0L)
        isInitiator = intent.getBooleanExtra(EXTRA_IS_INITIATOR, false)
        invitedUserIds = intent.getLongArrayExtra("invited_user_ids")

        val title = intent.getStringExtra(EXTRA_CALL_TITLE) ?: "语音通话"
        binding.tvCallTitle.text = title
        // The initial status text depends on the role; later steps overwrite it as the call
        // progresses.
        binding.tvCallStatus.text = if (isInitiator) "正在呼叫..." else "来电接入中..."
        binding.tvCallTimer.text = "00:00"

        binding.btnHangup.setOnClickListener { hangUp() }
        binding.btnMute.setOnClickListener { toggleMute() }
        binding.btnSpeaker.setOnClickListener { toggleSpeaker() }

        // Used only by toggleSpeaker to switch audio output.
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        // Without the permission, WebRTC setup waits for the reqAudio result, and a denial ends
        // the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionRationale.show(this,
                "语音通话需要使用您的麦克风权限，用于实时语音通话采集您的声音。仅在通话过程中使用。"
            ) {
                reqAudio.launch(Manifest.permission.RECORD_AUDIO)
            }
        } else {
            initWebRtc()
        }
    }

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the activity is started.
     */
    private val reqAudio = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) initWebRtc() else { toast("需要麦克风权限"); finish() }
    }

    private fun initWebRtc() {
        try {
            // The factory cannot be built until this global initialization has run.
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(applicationContext)
                    .setEnableInternalTracer(false)
                    .createInitializationOptions()
            )

            // The audio device module captures the microphone and plays received audio for every
            // connection this factory creates.
            val audioDeviceModule = JavaAudioDeviceModule.builder(applicationContext)
                .createAudioDeviceModule()
            this.audioDeviceModule = audioDeviceModule

            peerConnectionFactory = PeerConnectionFactory.builder()
                .setAudioDeviceModule(audioDeviceModule)
                .createPeerConnectionFactory()

            // The track is created once, before any connection exists, so every connection made
            // later can attach it and include audio in its SDP.
            val audioSource = peerConnectionFactory!!.createAudioSource(MediaConstraints())
            this.audioSource = audioSource
            localAudioTrack = peerConnectionFactory!!.createAudioTrack("audio_local", audioSource)
            localAudioTrack?.setEnabled(true)

            // Pre-load ICE servers while ringing
            preloadIceServers()

            if (isInitiator) {
                startCall()
            } else {
                joinCall()
            }

            // The timer and polling start for both roles. Polling stays idle until callId becomes
            // positive.
            handler.postDelayed(timerRunnable, 1000)
            polling = true
            handler.postDelayed(pollRunnable, 1500)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "WebRTC init failed", e)
            toast("WebRTC初始化失败: ${e.message}")
            finish()
        }
    }

    /** Pre-fetch ICE servers in the background while the call is being set up */
    private fun preloadIceServers() {
        // Runs at the same time as startCall or joinCall. Connections built before it finishes use
        // the fallback server from iceServers.
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) { com.sydanix.v2.app.ui.chat.preloadIceServers() }
                if (result.isSuccess) {
                    val servers = result.data
                    if (!servers.isNullOrEmpty()) {
                        // Drops entries that have no non-blank URL. Username and password are set
                        // only when they are non-blank after trimming.
                        val list = servers.mapNotNull { item ->
                            val urls = item.urls?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                            val builder = org.webrtc.PeerConnection.IceServer.builder(urls)
                            val user = item.username?.trim().orEmpty()
                            val cred = item.credential?.trim().orEmpty()
                            if (user.isNotBlank()) builder.setUsername(user)
                            if (cred.isNotBlank()) builder.setPassword(cred)
                            builder.createIceServer()
                        }
                        // The cache is replaced only by a non-empty list, so an empty or failed
                        // response leaves the fallback in effect.
                        if (list.isNotEmpty()) cachedIceServers = list
                    }
                }
            } catch (e: Exception) {
                // Will fall back to STUN on each call if this fails
            }
        }
    }

    /** Get ICE servers — uses prefetched cache or falls back to STUN */
    private fun iceServers(): List<org.webrtc.PeerConnection.IceServer> {
        // Reads the volatile field once, so the check and the return see the same list.
        val cached = cachedIceServers
        if (cached != null && cached.isNotEmpty()) return cached
        // The fallback is a single public STUN server with no credentials.
        return listOf(
            org.webrtc.PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()
        )
    }

    private fun startCall() {
        // When the intent already carried a call id, no new call is created.
        if (callId > 0L) return
        android.util.Log.i(TAG, "startCall: groupId=$groupId, targetUserId=$targetUserId")
        scope.launch {
            try {
                android.util.Log.i(TAG, "Sending startCall request...")
                val result = withContext(Dispatchers.IO) { startCall(this@VoiceCallActivity) }
                android.util.Log.i(TAG, "startCall response: code=${result.code}, data=${result.data}")
                // A missing or non-positive callId shows an error status and skips notifying
                // members. Signaling stays disabled because callId is not positive.
                if (result.isSuccess && result.data != null) {
                    callId = result.data.callId
                    if (callId > 0) {
                        binding.tvCallStatus.text = "等待对方接听..."
                        android.util.Log.i(TAG, "Call started: callId=$callId")
                        // Notify all invited members.
                        notifyInvitedMembers()
                    } else {
                        binding.tvCallStatus.text = "通话创建异常"
                        android.util.Log.w(TAG, "callId is 0 in response")
                    }
                } else {
                    // When the server sends no message, the response code is used in the text
                    // instead.
                    val errMsg = result.message ?: "未知错误(${result.code})"
                    android.util.Log.w(TAG, "startCall API failed: code=${result.code}, msg=$errMsg")
                    toast("创建通话失败: $errMsg")
                    binding.tvCallStatus.text = "创建失败"
                }
            } catch (e: retrofit2.HttpException) {
                android.util.Log.e(TAG, "startCall HTTP error: ${e.code()}", e)
                toast("通话失败: 服务器错误(${e.code()})")
                binding.tvCallStatus.text = "创建失败"
            } catch (e: java.net.SocketTimeoutException) {
                android.util.Log.e(TAG, "startCall timeout", e)
                toast("通话失败: 网络超时，请重试")
                binding.tvCallStatus.text = "创建失败"
            } catch (e: java.io.IOException) {
                android.util.Log.e(TAG, "startCall network error", e)
                toast("通话失败: 网络异常(${e.javaClass.simpleName})")
                binding.tvCallStatus.text = "创建失败"
            } catch (e: Exception) {
                android.util.Log.e(TAG, "startCall unexpected error: ${e.javaClass.name}", e)
                toast("通话失败: ${e.javaClass.simpleName}-${e.message}")
                binding.tvCallStatus.text = "创建失败"
            }
        }
    }

    /**
     * After a call is created, notifies each invited member of the call.
     */
    private fun notifyInvitedMembers() {
        // Needs a non-null invited list and positive group and call ids; otherwise nobody is
        // notified.
        val ids = invitedUserIds ?: return
        if (groupId <= 0 || callId <= 0) return
        scope.launch {
            try {
                // For callId 42 the body is {"callId":42,"callType":"VOICE"}, and ids [3, 7] are
                // joined as "3,7".
                val callBody = "{\"callId\":$callId,\"callType\":\"VOICE\"}"
                val joined = ids.joinToString(",")
                withContext(Dispatchers.IO) {
                    sendVoiceCallMessage(this@VoiceCallActivity, callBody, joined)
                }
            } catch (e: Exception) {
                // A failed notification is only logged; the call itself carries on.
                android.util.Log.w(TAG, "Failed to notify invited members", e)
            }
        }
    }

    private fun joinCall() {
        // A joiner cannot create a call, so it depends on the id passed in the intent.
        if (callId <= 0) { toast("无效的通话ID"); finish(); return }
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) { joinCall(this@VoiceCallActivity) }
                if (result.isSuccess && result.data != null) {
                    val data = result.data
                    // An error string from the server ends the screen even though the request
                    // itself succeeded.
                    if (!data.error.isNullOrBlank()) { toast(data.error); finish(); return@launch }

                    binding.tvCallStatus.text = "已加入通话"
                    val participants = data.participants ?: emptyList()
                    updateParticipants(participants)

                    // Create offers to existing participants
                    for (pid in participants) {
                        if (pid != TokenStore.userId) {
                            createOffer(pid)
                        }
                    }
                } else {
                    toast(result.message ?: "加入通话失败")
                    finish()
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "joinCall error", e)
                toast("加入失败: ${e.message}")
                finish()
            }
        }
    }

    private fun createPeerConnection(peerId: Long): org.webrtc.PeerConnection? {
        // Continual gathering keeps producing candidates after the first batch, and each one is
        // signaled as it appears.
        val config = org.webrtc.PeerConnection.RTCConfiguration(iceServers()).apply {
            sdpSemantics = org.webrtc.PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = org.webrtc.PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }

        val observer = object : org.webrtc.PeerConnection.Observer {
            override fun onIceCandidate(candidate: org.webrtc.IceCandidate?) {
                if (candidate != null) {
                    // Serialized as sdpMid|sdpMLineIndex|sdp, which is the format handleIce splits
                    // apart.
                    sendSignal(peerId, "ice", "${candidate.sdpMid}|${candidate.sdpMLineIndex}|${candidate.sdp}")
                }
            }
            override fun onIceConnectionChange(state: org.webrtc.PeerConnection.IceConnectionState?) {
                // Observer callbacks arrive on a WebRTC thread, so view and flag updates are moved
                // to the UI thread.
                runOnUiThread {
                    when (state) {
                        org.webrtc.PeerConnection.IceConnectionState.CONNECTED,
                        org.webrtc.PeerConnection.IceConnectionState.COMPLETED -> {
                            // Any one peer reaching this state starts the call timer for the whole
                            // screen.
                            connected = true
                            binding.tvCallStatus.text = "通话中"
                            binding.tvCallStatus.setTextColor(0xFF07C160.toInt())
                        }
                        // Disconnect and failure only change the label; the connection stays in
                        // the map until hangUp or onDestroy.
                        org.webrtc.PeerConnection.IceConnectionState.DISCONNECTED -> {
                            binding.tvCallStatus.text = "连接断开"
                            binding.tvCallStatus.setTextColor(0x99FFFFFF.toInt())
                        }
                        org.webrtc.PeerConnection.IceConnectionState.FAILED -> {
                            binding.tvCallStatus.text = "连接失败"
                            binding.tvCallStatus.setTextColor(0xFFFF3B30.toInt())
                        }
                        else -> {}
                    }
                }
            }
            override fun onAddStream(stream: org.webrtc.MediaStream?) {}
            override fun onAddTrack(receiver: org.webrtc.RtpReceiver?, streams: Array<out org.webrtc.MediaStream>?) {}
            override fun onDataChannel(dc: org.webrtc.DataChannel?) {}
            override fun onIceCandidatesRemoved(candidates: Array<out org.webrtc.IceCandidate>?) {}
            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(state: org.webrtc.PeerConnection.IceGatheringState?) {}
            override fun onRemoveStream(stream: org.webrtc.MediaStream?) {}
            override fun onRenegotiationNeeded() {}
            override fun onSignalingChange(state: org.webrtc.PeerConnection.SignalingState?) {}
        }

        // Returns null when the factory was never built, and callers then skip the offer or
        // answer.
        val pc = peerConnectionFactory?.createPeerConnection(config, observer) ?: return null
        // The shared local track is attached before the offer or answer is created, so the SDP
        // advertises sending audio.
        localAudioTrack?.let { pc.addTrack(it, listOf("stream_local")) }
        // Stored under the remote user's id, so a later answer or candidate from that user reaches
        // this connection.
        peerConnections[peerId] = pc
        return pc
    }

    private fun createOffer(peerId: Long) {
        val pc = createPeerConnection(peerId) ?: return
        val constraints = MediaConstraints()
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        pc.createOffer(CreateOfferObserver(pc, this, peerId), constraints)
    }

    private fun handleOffer(fromUserId: Long, sdp: String) {
        // The answerer builds its own connection for the sender, applies the remote offer, and
        // then creates the answer against it.
        val pc = createPeerConnection(fromUserId) ?: return
        pc.setRemoteDescription(SimpleSdpObserver(), SessionDescription(SessionDescription.Type.OFFER, sdp))
        val constraints = MediaConstraints()
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        pc.createAnswer(HandleOfferObserver(pc, this, fromUserId), constraints)
    }

    private fun handleAnswer(fromUserId: Long, sdp: String) {
        // Applied only when a connection already exists for that user, that is, one this side
        // opened through createOffer.
        peerConnections[fromUserId]?.setRemoteDescription(SimpleSdpObserver(), SessionDescription(SessionDescription.Type.ANSWER, sdp))
    }

    private fun handleIce(fromUserId: Long, payload: String) {
        // With limit 3, "audio|0|candidate:1 x|y" splits into audio, 0 and candidate:1 x|y, so a
        // bar inside the SDP text is kept.
        val parts = payload.split("|", limit = 3)
        if (parts.size < 3) return
        // A non-numeric line index becomes 0. A candidate for a user with no connection is
        // ignored.
        val ice = org.webrtc.IceCandidate(parts[0], parts[1].toIntOrNull() ?: 0, parts[2])
        peerConnections[fromUserId]?.addIceCandidate(ice)
    }

    internal fun sendSignal(toUserId: Long, type: String, payload: String) {
        // Signals produced before the call id is known are dropped, not queued.
        if (callId <= 0) return
        scope.launch {
            // Send failures are swallowed and not retried.
            try { withContext(Dispatchers.IO) { sendSignalRequest(this@VoiceCallActivity, toUserId, type, payload) } } catch (_: Exception) {}
        }
    }

    private fun pollSignals() {
        if (callId <= 0) return
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) { pollSignals(this@VoiceCallActivity) }
                if (result.isSuccess && result.data != null) {
                    for (sig in result.data) {
                        // Entries without a sender cannot be routed to a connection, so they are
                        // skipped.
                        if (sig.fromUserId == 0L) continue
                        // Dispatch runs on the UI thread so that peerConnections is only changed
                        // from the main thread. Unknown signal types are ignored.
                        runOnUiThread {
                            when (sig.type) {
                                "offer" -> handleOffer(sig.fromUserId, sig.payload)
                                "answer" -> handleAnswer(sig.fromUserId, sig.payload)
                                "ice" -> handleIce(sig.fromUserId, sig.payload)
                            }
                        }
                    }
                }
            } catch (_: Exception) {}
        }
    }

    private fun updateParticipants(participants: List<Long>) {
        // Shown only for more than one participant, and never hidden again afterwards.
        if (participants.size > 1) {
            binding.tvParticipants.visibility = android.view.View.VISIBLE
            binding.tvParticipants.text = "参与者: ${participants.size}人"
        }
    }

    private fun startPulseAnimation() {
        val glow = binding.avatarRingOuter
        // Each cycle scales the ring from 1 to 1.15 and back while alpha goes from 1 to 0.4 and
        // back, over 2000 ms.
        val scaleX = ObjectAnimator.ofFloat(glow, "scaleX", 1f, 1.15f, 1f)
        val scaleY = ObjectAnimator.ofFloat(glow, "scaleY", 1f, 1.15f, 1f)
        val alpha = ObjectAnimator.ofFloat(glow, "alpha", 1f, 0.4f, 1f)
        val anim = AnimatorSet()
        anim.playTogether(scaleX, scaleY, alpha)
        anim.duration = 2000
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Restarting from the end listener keeps the pulse looping until the activity is
                // finishing.
                if (!isFinishing) anim.start()
            }
        })
        anim.start()
    }

    private fun toggleMute() {
        muted = !muted
        // Because the single track is shared by all connections, disabling it silences this user
        // for every peer.
        localAudioTrack?.setEnabled(!muted)
        binding.btnMute.setIconResource(if (muted) R.drawable.ic_call_mic_off else R.drawable.ic_call_mic)
        binding.btnMute.backgroundTintList = ColorStateList.valueOf(if (muted) 0xFFFFFFFF.toInt() else 0x33FFFFFF.toInt())
        binding.btnMute.iconTint = ColorStateList.valueOf(if (muted) 0xFF0F1923.toInt() else 0xFFFFFFFF.toInt())
        binding.tvMuteLabel.text = if (muted) "取消静音" else "静音"
    }

    private fun toggleSpeaker() {
        speaker = !speaker
        // The icon, tint and label below all follow the same flag, so they always match the
        // routing that was just set.
        audioManager?.isSpeakerphoneOn = speaker
        binding.btnSpeaker.setIconResource(if (speaker) R.drawable.ic_call_speaker else R.drawable.ic_call_speaker_off)
        binding.btnSpeaker.backgroundTintList = ColorStateList.valueOf(if (speaker) 0xFFFFFFFF.toInt() else 0x33FFFFFF.toInt())
        binding.btnSpeaker.iconTint = ColorStateList.valueOf(if (speaker) 0xFF0F1923.toInt() else 0xFFFFFFFF.toInt())
        binding.tvSpeakerLabel.text = if (speaker) "听筒" else "免提"
    }

    private fun hangUp() {
        // Polling stops before the connections are closed, so no queued poll can dispatch into a
        // closed connection.
        polling = false
        handler.removeCallbacks(pollRunnable)
        handler.removeCallbacks(timerRunnable)
        peerConnections.values.forEach { try { it.dispose() } catch (_: Exception) {} }
        peerConnections.clear()

        // The server is told about the hang-up only when a call id exists. The request runs in a
        // scope of its own, so it outlives the screen that finishes.
        if (callId > 0) {
            leftCall = true
            CoroutineScope(Dispatchers.IO).launch { try { leaveCall(this@VoiceCallActivity) } catch (_: Exception) {} }
        }
        finish()
    }

    override fun onDestroy() {
        polling = false
        handler.removeCallbacks(pollRunnable)
        handler.removeCallbacks(timerRunnable)
        peerConnections.values.forEach { try { it.dispose() } catch (_: Exception) {} }
        peerConnections.clear()
        if (callId > 0 && !leftCall) {
            leftCall = true
            CoroutineScope(Dispatchers.IO).launch { try { leaveCall(this@VoiceCallActivity) } catch (_: Exception) {} }
        }
        // The factory is disposed only after every connection it created is disposed. This path
        // also runs when the screen closes without hangUp.
        try { localAudioTrack?.dispose() } catch (_: Exception) {}
        try { audioSource?.dispose() } catch (_: Exception) {}
        try { peerConnectionFactory?.dispose() } catch (_: Exception) {}
        try { audioDeviceModule?.release() } catch (_: Exception) {}
        super.onDestroy()
    }

    /**
     * Used where the result of setting a description is not needed, so every callback does
     * nothing.
     */
    internal class SimpleSdpObserver : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {}
        override fun onSetFailure(error: String?) {}
    }

    companion object {
        private const val TAG = "VoiceCall"

        /**
         * Intent extra keys read in onCreate; the invited-members list uses its own literal key.
         */
        const val EXTRA_CALL_ID = "call_id"
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_TARGET_USER_ID = "target_user_id"
        const val EXTRA_CALL_TITLE = "call_title"
        const val EXTRA_IS_INITIATOR = "is_initiator"
    }
}
