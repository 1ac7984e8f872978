/*
 * Receives Agora RTC engine callbacks, logs each one, and turns those the app reacts to into
 * EventBus events. Joining a channel posts JoinChannelEvent. A remote user joining or leaving
 * posts UserJoinedEvent or UserOfflineEvent. A server ban posts UserOfflineEvent with uid 0.
 * Rejoin, leave and first remote video frame are only logged, so subscribers get no event for
 * them. The two private helpers turn state and reason codes into readable log text, and any code
 * they do not list logs as the StringUtils.emptyFormat() result.
 */
package com.s.video.mature.agroa;

import com.elvirio.library.manager.EventBusManager;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.s.video.mature.agroa.event.JoinChannelEvent;
import com.s.video.mature.agroa.event.UserJoinedEvent;
import com.s.video.mature.agroa.event.UserOfflineEvent;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

public class RtcClientResult extends IRtcEngineEventHandler {

    //连接状态回调
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        UIHelper.log("agora-->Rtc-->onConnectionStateChanged:" + getAgoraStateChangeValue(state) + ":"
                + getAgoraStateChangeReason(reason));
        // A server ban is reported through the same UserOfflineEvent as a remote user leaving, but
        // with uid 0 instead of a remote uid, so one subscriber path handles both.
        if (reason == Constants.CONNECTION_CHANGED_BANNED_BY_SERVER) {
            EventBusManager.Instance().post(new UserOfflineEvent(0));
        }
    }

    //本地用户成功加入频道回调
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The event carries only the channel name; uid and elapsed are dropped.
        EventBusManager.Instance().post(new JoinChannelEvent(channel));
        UIHelper.log("agora-->Rtc-->onJoinChannelSuccess");
    }

    //重新加入频道成功回调
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        UIHelper.log("agora-->Rtc-->onRejoinChannelSuccess");
    }

    //离开频道回调
    @Override
    public void onLeaveChannel(RtcStats stats) {
        // Logs the call length from the RtcStats the engine passes in when the channel is left.
        UIHelper.log("agora-->Rtc-->离开频道,通话时长:" + stats.totalDuration);
    }

    //接收到第一帧远端视频并成功解码时回调
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        UIHelper.log("agora-->Rtc-->接收到第一帧远端视频并成功解码时");
    }

    //	远端用户离开当前频道或掉线时回调
    @Override
    public void onUserOffline(int uid, int reason) {
        // The reason is ignored, so leaving and dropping offline produce the same event.
        EventBusManager.Instance().post(new UserOfflineEvent(uid));
        UIHelper.log("agora-->Rtc-->远端用户离开频道或掉线时");
    }

    //	远端用户加入当前频道回调
    @Override
    public void onUserJoined(int uid, int elapsed) {
        UIHelper.log("agora-->Rtc-->远端用户加入当前频道回调。");
        EventBusManager.Instance().post(new UserJoinedEvent(uid));
    }

    /**
     * Maps states 1 to 5, from disconnected to failed; for example, 3 gives "网络已连接.". Any other
     * state keeps the emptyFormat() value.
     */
    private String getAgoraStateChangeValue(int state) {
        String detail = StringUtils.emptyFormat();
        switch (state) {
            case 1:
                detail = "网络连接断开.";
                break;
            case 2:
                detail = "建立网络连接中.";
                break;
            case 3:
                detail = "网络已连接.";
                break;
            case 4:
                detail = "重新建立网络连接中.";
                break;
            case 5:
                detail = "网络连接失败.";
                break;
            default:
                break;
        }
        return detail;
    }

    /**
     * Maps reasons 0 to 14; for example, 9 gives the token-expired text. Codes outside that range
     * keep the emptyFormat() value.
     */
    private String getAgoraStateChangeReason(int reason) {
        String detail = StringUtils.emptyFormat();
        switch (reason) {
            case 0:
                detail = "建立网络连接中.";
                break;
            case 1:
                detail = "成功加入频道.";
                break;
            case 2:
                detail = "网络连接中断.";
                break;
            case 3:
                detail = "网络连接被服务器禁止。可能服务端踢人场景时会报这个错.";
                break;
            case 4:
                detail = "加入频道失败.";
                break;
            case 5:
                detail = "离开频道.";
                break;
            case 6:
                detail = "不是有效的 APP ID。请更换有效的 APP ID 重新加入频道.";
                break;
            case 7:
                detail = "不是有效的频道名。请更换有效的频道名重新加入频道.";
                break;
            case 8:
                detail = "生成的 Token 无效.";
                break;
            case 9:
                detail = "当前使用的 Token 过期，不再有效，需要重新在你的服务端申请生成 Token.";
                break;
            case 10:
                detail = "此用户被服务器禁止.";
                break;
            case 11:
                detail = "由于设置了代理服务器，SDK 尝试重连.";
                break;
            case 12:
                detail = "更新 Token 引起网络连接状态改变.";
                break;
            case 13:
                detail = "客户端 IP 地址变更，可能是由于网络类型，或网络运营商的 IP 或端口发生改变引起.";
                break;
            case 14:
                detail = "SDK 和服务器连接保活超时，进入自动重连状态.";
                break;
            default:
                break;
        }
        return detail;
    }
}
