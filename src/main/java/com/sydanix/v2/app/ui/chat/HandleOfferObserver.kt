/*
 * Handles the result of creating a WebRTC answer. The answer becomes the connection's local
 * description, and its SDP text is then sent back to fromUserId as an "answer" signal.
 */
package com.sydanix.v2.app.ui.chat

import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * 处理收到的 Offer 后的 SDP 回调观察者
 */
class HandleOfferObserver(
    private val connection: PeerConnection,
    private val activity: VoiceCallActivity,
    private val fromUserId: Long
) : SdpObserver {
    override fun onCreateSuccess(answer: SessionDescription?) {
        answer ?: return
        connection.setLocalDescription(VoiceCallActivity.SimpleSdpObserver(), answer)
        activity.sendSignal(fromUserId, "answer", answer.description)
    }

    /**
     * Creation failures are dropped without notice, so no answer signal is sent.
     */
    override fun onCreateFailure(s: String?) {}

    override fun onSetFailure(s: String?) {}

    override fun onSetSuccess() {}
}
