// Stand-in for WebRTC (not the real library): a plain Java copy of the org.webrtc members the voice-call screen uses,
// because the native library of io.getstream:stream-webrtc-android can't load on the JVM. See PeerConnection.java.
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
