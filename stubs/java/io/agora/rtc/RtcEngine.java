// Stand-in for Agora RTC 3.x (io.agora.rtc), a plain audio/video device stand-in: no sound or picture. Engines of this
// process that join the same channel name see each other: the joiner gets onJoinChannelSuccess, both sides get
// onUserJoined for every visible user (all users in COMMUNICATION, broadcasters in LIVE_BROADCASTING), leaving gives
// onLeaveChannel and onUserOffline to the others. Device settings (mute, speaker, role, effects, video) answer 0.
// Audio mixing (the music mixed into the stream) plays the file on this device with a MediaPlayer and reports its end;
// leaving the channel or destroy() stops it. Callbacks come on the main looper.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final int ERR_FAILED = 1, ERR_NOT_READY = 3;
    private static final Object LOCK = new Object();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static int nextUid = 100000;
    /** The engine create() made last; destroy() ends it. */
    private static RtcEngine current;
    private static Context application;

    private final IRtcEngineEventHandler handler;
    private int profile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private MediaPlayer mixing;
    private int mixingVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) throw new Exception("RtcEngine: invalid context or appId");
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            if (app != application) {
                // A new application (a new process, or the next Robolectric test): no engine of the old one is left.
                application = app;
                CHANNELS.clear();
            }
            current = new RtcEngine(handler);
            return current;
        }
    }

    public static void destroy() {
        synchronized (LOCK) {
            if (current != null) current.leave(false);
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        this.profile = profile;
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        synchronized (LOCK) {
            if (channel != null) return -Constants.ERR_REFUSED;
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            List<RtcEngine> engines = CHANNELS.get(channelName);
            if (engines == null) CHANNELS.put(channelName, engines = new ArrayList<>());
            final String joined = channelName;
            final int myUid = uid;
            post(this, () -> handler.onJoinChannelSuccess(joined, myUid, 0));
            for (final RtcEngine other : engines) {
                if (other.visible()) post(this, () -> handler.onUserJoined(other.uid, 0));
                if (visible()) post(other, () -> other.handler.onUserJoined(myUid, 0));
            }
            engines.add(this);
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            leave(true);
            return 0;
        }
    }

    public int setClientRole(int newRole) {
        synchronized (LOCK) {
            final int oldRole = role;
            boolean wasVisible = visible();
            role = newRole;
            if (channel != null && oldRole != newRole) {
                post(this, () -> handler.onClientRoleChanged(oldRole, newRole));
                if (wasVisible != visible()) {
                    final int myUid = uid;
                    for (final RtcEngine other : CHANNELS.get(channel)) {
                        if (other == this) continue;
                        if (visible()) post(other, () -> other.handler.onUserJoined(myUid, 0));
                        else post(other, () -> other.handler.onUserOffline(myUid, Constants.USER_OFFLINE_BECOME_AUDIENCE));
                    }
                }
            }
            return 0;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * Plays the file once (loopback, replace and cycle aside), at the mixing volume, and reports
     * onAudioMixingFinished at its end; answers 0, or -1 if it can't.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        stopAudioMixing();
        try {
            mixing = new MediaPlayer();
            mixing.setDataSource(filePath);
            mixing.prepare();
            mixing.setOnCompletionListener(mp -> post(this, () -> handler.onAudioMixingFinished()));
            adjustAudioMixingVolume(mixingVolume);
            mixing.start();
            return 0;
        } catch (Exception e) {
            stopAudioMixing();
            return -ERR_FAILED;
        }
    }

    public int pauseAudioMixing() {
        if (mixing == null) return -ERR_NOT_READY;
        mixing.pause();
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixing == null) return -ERR_NOT_READY;
        mixing.start();
        return 0;
    }

    public int stopAudioMixing() {
        if (mixing != null) mixing.release();
        mixing = null;
        return 0;
    }

    /** Milliseconds, or a negative code when nothing is mixed. */
    public int getAudioMixingDuration() {
        return mixing == null ? -ERR_NOT_READY : mixing.getDuration();
    }

    public int getAudioMixingCurrentPosition() {
        return mixing == null ? -ERR_NOT_READY : mixing.getCurrentPosition();
    }

    public int setAudioMixingPosition(int pos) {
        if (mixing == null) return -ERR_NOT_READY;
        mixing.seekTo(pos);
        return 0;
    }

    /** 0..100. */
    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        if (mixing != null) mixing.setVolume(volume / 100f, volume / 100f);
        return 0;
    }

    /** Under LOCK: out of the channel; the others see this user go offline. */
    private void leave(boolean report) {
        stopAudioMixing();
        if (channel == null) return;
        List<RtcEngine> engines = CHANNELS.get(channel);
        engines.remove(this);
        if (engines.isEmpty()) CHANNELS.remove(channel);
        final int myUid = uid;
        if (visible()) {
            for (final RtcEngine other : engines) {
                post(other, () -> other.handler.onUserOffline(myUid, Constants.USER_OFFLINE_QUIT));
            }
        }
        if (report) {
            post(this, () -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        channel = null;
    }

    private boolean visible() {
        return profile == Constants.CHANNEL_PROFILE_COMMUNICATION || role == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private static void post(RtcEngine engine, Runnable event) {
        if (engine.handler != null) new Handler(Looper.getMainLooper()).post(event);
    }
}
