/*
 * Handles the result of creating a WebRTC offer. The offer becomes the connection's local
 * description, and its SDP text is then sent to peerId as an "offer" signal through the activity.
 */
package com.sydanix.v2.app.ui.chat

import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * 创建 Offer 后的 SDP 回调观察者
 */
class CreateOfferObserver(
    private val connection: PeerConnection,
    private val activity: VoiceCallActivity,
    private val peerId: Long
) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription?) {
        // A null offer stops here, so no description is set and no signal is sent.
        sdp ?: return
        connection.setLocalDescription(VoiceCallActivity.SimpleSdpObserver(), sdp)
        activity.sendSignal(peerId, "offer", sdp.description)
    }

    override fun onCreateFailure(s: String?) {}

    override fun onSetFailure(s: String?) {}

    override fun onSetSuccess() {}
}
