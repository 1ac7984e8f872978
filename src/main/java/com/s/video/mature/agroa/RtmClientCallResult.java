package com.s.video.mature.agroa;

import android.content.Intent;
import android.net.Uri;

import com.elvirio.library.application.App;
import com.elvirio.library.manager.EventBusManager;
import com.elvirio.library.utils.UIHelper;
import com.s.video.mature.agroa.event.LocalInvitationAcceptedEvent;
import com.s.video.mature.agroa.event.RemoteInvitationAcceptedEvent;
import com.s.video.mature.agroa.event.RemoteInvitationCanceledEvent;
import com.s.video.mature.agroa.event.RemoteInvitationFailureEvent;
import com.s.video.mature.agroa.event.RemoveCallEvent;
import com.s.video.mature.manager.AgoraEngineManager;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

import java.util.Locale;

public class RtmClientCallResult implements RtmCallEventListener {

    // 返回给主叫：被叫已收到呼叫邀请。
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        UIHelper.log("agora-->返回给主叫：被叫已收到呼叫邀请。" + "房间号:" + localInvitation.getChannelId() + "--被叫ID:" + localInvitation.getCalleeId());
        // Stored so the outgoing invitation can be fetched later from GlobalUtils; it replaces any
        // earlier one.
        AgoraEngineManager.Instance().getGlobalUtils().setmLocalInvitation(localInvitation);
    }

    // 返回给主叫：被叫接受呼叫邀请回调。
    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        // Wraps the accepted invitation so subscribers can read it.
        LocalInvitationAcceptedEvent event = new LocalInvitationAcceptedEvent(localInvitation);
        EventBusManager.Instance().post(event);
        UIHelper.log("agora-->返回给主叫：被叫已接受呼叫邀请。");
    }

    // 返回给主叫：被叫拒绝呼叫邀请回调。
    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        // The refusal is reported as a RemoveCallEvent that identifies the call only by its
        // channel id.
        EventBusManager.Instance().post(new RemoveCallEvent(localInvitation.getChannelId()));
        UIHelper.log("agora-->返回给主叫：被叫已拒绝呼叫邀请。");
    }

    // 返回给主叫：呼叫邀请已取消。
    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        UIHelper.log("agora-->返回给主叫：呼叫邀请已被取消。");
    }

    // 返回给主叫：呼叫邀请进程出错。
    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        UIHelper.log("agora-->返回给主叫：呼叫邀请进程失败。");
    }

    // 返回给被叫：收到一个呼叫邀请。
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        UIHelper.log("agora-->返回给被叫：收到一个呼叫邀请。" + "-->房间号:" + remoteInvitation.getChannelId() + "--主叫ID:" + remoteInvitation.getCallerId());
        // The in-call flag picks the branch: when it is false the answer screen opens, and when it
        // is true the new invitation is refused so the current call is not interrupted.
        if (!App.isInACall) {
            UIHelper.log("当前未在通话中，弹起电话接听界面。");
            Uri callUri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon()
                    .appendPath("RemoteInvitation").appendPath("params".toLowerCase(Locale.US))
                    .appendQueryParameter("callerId", remoteInvitation.getCallerId())
                    .appendQueryParameter("userJson", remoteInvitation.getContent())
                    .appendQueryParameter("channelId", remoteInvitation.getChannelId())
                    .build();

            GlobalUtils globalUtils = AgoraEngineManager.Instance().getGlobalUtils();
            Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
            // The invitation is stored before startActivity so the screen opened by the intent can
            // read it back from GlobalUtils.
            globalUtils.setmRemoteInvitation(remoteInvitation);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.mContext.startActivity(intent);
        } else {
            // Refuses through the shared call manager, with a null response.
            AgoraEngineManager.Instance().getmRtmCallManager().refuseRemoteInvitation(remoteInvitation, null);
            UIHelper.log("当前正在通话中，拒绝来电接听。");
        }

    }

    // 返回给被叫：接受呼叫邀请回调。
    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        // The event copies the content, caller id and channel id rather than the invitation object
        // itself.
        String userInfoJson = remoteInvitation.getContent();
        String callerId = remoteInvitation.getCallerId();
        String channelId = remoteInvitation.getChannelId();

        RemoteInvitationAcceptedEvent event = new RemoteInvitationAcceptedEvent(userInfoJson, callerId, channelId);
        EventBusManager.Instance().post(event);
        UIHelper.log("agora-->返回给被叫：接受呼叫邀请成功。");
    }

    // 返回给被叫：您已拒绝呼叫邀请。
    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        UIHelper.log("agora-->返回给被叫：拒绝呼叫邀请成功。");
    }

    //返回给被叫：呼叫邀请已被主叫取消。
    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        // These events carry no data, so subscribers cannot tell which invitation was cancelled or
        // failed.
        EventBusManager.Instance().post(new RemoteInvitationCanceledEvent());
        UIHelper.log("agora-->返回给被叫：主叫已取消呼叫邀请。");
    }

    // 返回给被叫：来自主叫的呼叫邀请进程出错。
    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        EventBusManager.Instance().post(new RemoteInvitationFailureEvent());
        UIHelper.log("agora-->返回给被叫：来自主叫的呼叫邀请进程失败。");
    }

}
