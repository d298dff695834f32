// Stand-in for Agora RTC 3.x (io.agora.rtc), a plain audio/video device stand-in: the event handler the app subclasses.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onAudioMixingFinished() {
    }
}
