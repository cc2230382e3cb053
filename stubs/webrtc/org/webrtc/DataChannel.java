// Stand-in for WebRTC (not the real library): a plain Java copy of the org.webrtc members the voice-call screen uses,
// because the native library of io.getstream:stream-webrtc-android can't load on the JVM. See PeerConnection.java.
package org.webrtc;

/** Named by PeerConnection.Observer's callbacks; the stand-in never reports one. */
public class DataChannel {
    private DataChannel() {}
}
