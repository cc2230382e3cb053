// Stand-in for WebRTC (not the real library): a plain Java copy of the org.webrtc members the voice-call screen uses,
// because the native library of io.getstream:stream-webrtc-android can't load on the JVM. See PeerConnection.java.
package org.webrtc;

/** A track only holds its id and whether it sends; there is no audio behind it. */
public class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) { this.id = id; }

    public String id() { return id; }
    public boolean enabled() { return enabled; }
    public boolean setEnabled(boolean enable) { enabled = enable; return true; }
    public void dispose() {}
}
