// Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine (the called members only), backed by an
// in-process switchboard: engines of one JVM that join the same channel see each other. Each
// create() makes a new engine, so a second one plays the peer. Callbacks come on a background
// thread, as the SDK's do. There is no camera: a video canvas's view is labelled with what it shows.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class RtcEngine {

    /** Live engines in creation order; the first is this process's own. */
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Executor CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-callbacks");
        t.setDaemon(true);
        return t;
    });

    private final IRtcEngineEventHandler handler;
    private boolean videoEnabled;
    private VideoEncoderConfiguration config;
    private String logFile;
    private VideoCanvas localCanvas;
    private boolean frontCamera = true;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        synchronized (RtcEngine.class) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /** Destroys this process's engine (the oldest live one), leaving its channel first. */
    public static synchronized void destroy() {
        if (!ENGINES.isEmpty()) {
            ENGINES.get(0).leaveChannel();
            ENGINES.remove(0);
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        this.config = config;
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        showCamera();
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        canvas.view.setContentDescription("video of user " + canvas.uid);
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        showCamera();
        return 0;
    }

    /**
     * Joins the channel: this engine gets onJoinChannelSuccess, it and every engine already there
     * get onUserJoined and (when the joined side sends video) onFirstRemoteVideoFrame for each
     * other. uid 0 lets the engine pick one. Fails (-1) while already in a channel.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -1;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            joinedAt = System.currentTimeMillis();
            int me = uid;
            log("join " + channelName + " as " + me);
            post(h -> h.onConnectionStateChanged(2, 0));
            post(h -> h.onConnectionStateChanged(3, 1));
            post(h -> h.onJoinChannelSuccess(channelName, me, elapsed()));
            for (RtcEngine other : ENGINES) {
                if (other != this && channelName.equals(other.channel)) {
                    other.seeUser(this);
                    seeUser(other);
                }
            }
        }
        return 0;
    }

    /** Leaves the channel: onLeaveChannel here, onUserOffline (reason quit) to those still there. */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = elapsed() / 1000;
            int me = uid;
            for (RtcEngine other : ENGINES) {
                if (other != this && channel.equals(other.channel)) {
                    other.post(h -> h.onUserOffline(me, 0));
                }
            }
            log("leave " + channel);
            channel = null;
            post(h -> h.onLeaveChannel(stats));
            post(h -> h.onConnectionStateChanged(1, 5));
        }
        return 0;
    }

    /** Tells this engine's handler that {@code user} is in its channel and sends it video. */
    private void seeUser(RtcEngine user) {
        int remoteUid = user.uid;
        post(h -> h.onUserJoined(remoteUid, elapsed()));
        if (user.videoEnabled) {
            VideoEncoderConfiguration c = user.config;
            VideoEncoderConfiguration.VideoDimensions d = c != null ? c.dimensions : VideoEncoderConfiguration.VD_640x360;
            // Fixed portrait sends the long side upright.
            boolean portrait = c != null && c.orientationMode == VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
            int width = portrait ? Math.min(d.width, d.height) : d.width;
            int height = portrait ? Math.max(d.width, d.height) : d.height;
            post(h -> h.onFirstRemoteVideoFrame(remoteUid, width, height, elapsed()));
        }
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }

    private void post(Consumer<IRtcEngineEventHandler> callback) {
        if (handler != null) {
            CALLBACKS.execute(() -> callback.accept(handler));
        }
    }

    private void showCamera() {
        if (localCanvas != null) {
            localCanvas.view.setContentDescription(frontCamera ? "front camera" : "back camera");
        }
    }

    private void log(String line) {
        if (logFile != null) {
            try (FileWriter w = new FileWriter(logFile, true)) {
                w.write(line + "\n");
            } catch (Exception ignored) {
                // a log that can't be written is skipped, as the SDK does
            }
        }
    }
}
