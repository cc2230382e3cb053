// Stand-in for WebRTC (not the real library): a plain Java copy of the org.webrtc members the voice-call screen uses,
// because the native library of io.getstream:stream-webrtc-android can't load on the JVM. See PeerConnection.java.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() { return key; }
        public String getValue() { return value; }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();
}
