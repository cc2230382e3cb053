// Stand-in for WebRTC (not the real library): a plain Java copy of the org.webrtc members the voice-call screen uses,
// because the native library of io.getstream:stream-webrtc-android can't load on the JVM. The stand-in classes sit in
// target/test-classes, ahead of the AAR's real classes in target/classes, and keep the real signatures, so the app's
// code runs unchanged. No audio flows: createOffer/createAnswer produce a description naming this connection, setting
// the local description reports one host ICE candidate, and once both descriptions are set the connection reports
// CONNECTED; closing it reports DISCONNECTED to the connection it was negotiated with. Callbacks come, as in WebRTC,
// on one signalling thread, not the caller's.
package org.webrtc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }
    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public interface Observer {
        void onSignalingChange(SignalingState newState);
        void onIceConnectionChange(IceConnectionState newState);
        void onIceConnectionReceivingChange(boolean receiving);
        void onIceGatheringChange(IceGatheringState newState);
        void onIceCandidate(IceCandidate candidate);
        void onIceCandidatesRemoved(IceCandidate[] candidates);
        void onAddStream(MediaStream stream);
        void onRemoveStream(MediaStream stream);
        void onDataChannel(DataChannel dataChannel);
        void onRenegotiationNeeded();
        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) { return new Builder(List.of(uri)); }
        public static Builder builder(List<String> urls) { return new Builder(urls); }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) { this.urls = urls; }

            public Builder setUsername(String username) { this.username = username; return this; }
            public Builder setPassword(String password) { this.password = password; return this; }
            public IceServer createIceServer() { return new IceServer(urls, username, password); }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
    }

    private static final AtomicLong ids = new AtomicLong();
    /** Every open connection by the id its descriptions carry, so a close can reach the other end. */
    private static final Map<Long, PeerConnection> open = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService signalling = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "webrtc-stand-in-signalling");
        t.setDaemon(true);
        return t;
    });

    private final long id = ids.incrementAndGet();
    private final Observer observer;
    private SessionDescription local;
    private volatile SessionDescription remote;
    private long remoteId;
    private IceConnectionState state = IceConnectionState.NEW;
    private boolean hasAudio;

    PeerConnection(Observer observer) {
        this.observer = observer;
        open.put(id, this);
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        hasAudio = true;
        return new RtpSender(track);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalling.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalling.execute(() -> {
            if (remote == null || remote.type != SessionDescription.Type.OFFER) sdpObserver.onCreateFailure("no remote offer");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalling.execute(() -> {
            local = sdp;
            sdpObserver.onSetSuccess();
            connectIfNegotiated();
        });
        // gathering takes a moment, so the candidate follows the description it belongs to
        signalling.schedule(() -> {
            if (state != IceConnectionState.CLOSED)
                observer.onIceCandidate(new IceCandidate("0", 0, "candidate:" + id + " 1 udp 2122260223 127.0.0.1 " + (50000 + id) + " typ host"));
        }, 100, TimeUnit.MILLISECONDS);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalling.execute(() -> {
            remote = sdp;
            for (String line : sdp.description.split("\r\n"))
                if (line.startsWith("o=")) remoteId = Long.parseLong(line.split(" ")[1]);
            sdpObserver.onSetSuccess();
            connectIfNegotiated();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return candidate != null && remote != null;
    }

    public void close() {
        signalling.execute(() -> {
            if (state == IceConnectionState.CLOSED) return;
            state = IceConnectionState.CLOSED;
            open.remove(id);
            PeerConnection other = open.get(remoteId);
            if (other != null && other.remoteId == id) other.report(IceConnectionState.DISCONNECTED);
        });
    }

    /** Closes the connection; the stand-in holds nothing native to free. */
    public void dispose() { close(); }

    private void connectIfNegotiated() {
        if (local == null || remote == null || state != IceConnectionState.NEW) return;
        report(IceConnectionState.CHECKING);
        report(IceConnectionState.CONNECTED);
    }

    private void report(IceConnectionState newState) {
        state = newState;
        observer.onIceConnectionChange(newState);
    }

    private String sdp() {
        return "v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + (hasAudio ? "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n" : "");
    }
}
