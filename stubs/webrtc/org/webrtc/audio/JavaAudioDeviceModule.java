// Stand-in for WebRTC (not the real library): a plain Java copy of the org.webrtc members the voice-call screen uses,
// because the native library of io.getstream:stream-webrtc-android can't load on the JVM. See PeerConnection.java.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static Builder builder(Context context) { return new Builder(); }

    public static class Builder {
        Builder() {}

        public JavaAudioDeviceModule createAudioDeviceModule() { return new JavaAudioDeviceModule(); }
    }

    private JavaAudioDeviceModule() {}

    @Override public void release() {}
}
