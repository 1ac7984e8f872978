// Stand-in for the Agora RTC SDK's io.agora.rtc.IRtcEngineEventHandler: the callbacks the app
// overrides. Like the SDK's handler, each does nothing until overridden; RtcEngine calls them.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Statistics handed to onLeaveChannel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }
}
