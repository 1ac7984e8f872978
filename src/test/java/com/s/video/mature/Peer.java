package com.s.video.mature;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s.video.mature.manager.AgoraEngineManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import server.Backend;

/**
 * The other party of a call, as another phone running the app would be: a Google account signed in to the backend
 * stand-in, logged in to RTM with the token the backend issues, with its own RTC engine. {@link #heard} lists the RTM
 * and RTC callbacks it got, by name.
 */
public class Peer implements RtmCallEventListener {
    public final List<String> heard = new CopyOnWriteArrayList<>();
    public final String userId;
    private final Backend backend;
    private final String token;
    private final RtmClient rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
    private final RtcEngine rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            heard.add("userJoined");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            heard.add("userOffline");
        }
    });
    private final JsonObject user;
    private JsonObject channel;
    /** The last invitation it got. */
    public volatile RemoteInvitation invitation;
    private LocalInvitation sent;

    public Peer(Backend backend, String account) {
        this.backend = backend;
        String claims = "{\"sub\":\"google.com:" + account + "\",\"name\":\"" + account + "\"}";
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes()) + ".";
        JsonObject detail = JsonParser.parseString(post(null, "api/auth/login", "{\"identity\":\"" + idToken + "\"}")).getAsJsonObject();
        token = detail.get("token").getAsString();
        user = detail.getAsJsonObject("userInfo");
        userId = user.get("userId").getAsString();
        rtm.getRtmCallManager().setEventListener(this);
        rtm.login(post(null, "api/communication/real_time_message/token/get", "{\"userId\":\"" + userId + "\"}"), userId, null);
    }

    /** Calls {@code calleeId} as the app does: a channel from the backend, joined, then the invitation with its user info. */
    public String call(String calleeId) {
        channel = JsonParser.parseString(post(token, "api/communication/real_time_video/token/get",
                "{\"caller\":\"" + userId + "\",\"answer\":\"" + calleeId + "\"}")).getAsJsonObject();
        rtc.joinChannel(channel.get("callerToken").getAsString(), channelId(), null, channel.get("callerUid").getAsInt());
        sent = rtm.getRtmCallManager().createLocalInvitation(calleeId);
        sent.setChannelId(channelId());
        sent.setContent(user.toString());
        rtm.getRtmCallManager().sendLocalInvitation(sent, null);
        status(userId, calleeId, 1);
        return channelId();
    }

    /** Accepts the invitation it got, then joins the caller's channel as the app does and reports status 4. */
    public void accept() {
        rtm.getRtmCallManager().acceptRemoteInvitation(invitation, null);
        channel = JsonParser.parseString(post(token, "api/communication/real_time_video/token/get", "{\"caller\":\""
                + invitation.getCallerId() + "\",\"answer\":\"" + userId + "\",\"channelId\":\"" + invitation.getChannelId() + "\"}")).getAsJsonObject();
        rtc.joinChannel(channel.get("answerToken").getAsString(), channelId(), null, channel.get("answerUid").getAsInt());
        status(invitation.getCallerId(), userId, 4);
    }

    public void refuse() {
        rtm.getRtmCallManager().refuseRemoteInvitation(invitation, null);
    }

    public void cancel() {
        rtm.getRtmCallManager().cancelLocalInvitation(sent, null);
    }

    /** Leaves the call's channel (the other side sees it go offline). */
    public void hangUp() {
        rtc.leaveChannel();
    }

    /** Logs out of RTM and leaves any channel, as the phone going away. */
    public void release() {
        rtc.leaveChannel();
        rtm.release();
    }

    /** Its uid in the call's channel. */
    public int uid() {
        return channel.get(invitation != null ? "answerUid" : "callerUid").getAsInt();
    }

    private String channelId() {
        return channel.get("chancelId").getAsString();
    }

    /** Whether the app's RTM client is logged in (read from the RTM stand-in, which the app never asks). */
    public static boolean appOnline() {
        try {
            Field userId = RtmClient.class.getDeclaredField("userId");
            userId.setAccessible(true);
            return userId.get(AgoraEngineManager.Instance().getmRtmClient()) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses and destroys a screen the app finished, as the device would (Robolectric leaves that to its host). */
    public static void close(Activity screen) {
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(screen);
        device.callActivityOnStop(screen);
        device.callActivityOnDestroy(screen);
    }

    private void status(String caller, String answer, int event) {
        post(token, "api/user/search/video_chat", "{\"caller\":\"" + caller + "\",\"answer\":\"" + answer
                + "\",\"channelId\":\"" + channelId() + "\",\"event\":\"" + event + "\"}");
    }

    private String post(String token, String path, String json) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(backend.url() + path)).POST(HttpRequest.BodyPublishers.ofString(json));
            if (token != null) {
                request.header("token", token);
            }
            String body = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
            return JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        heard.add("receivedByPeer");
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        heard.add("accepted");
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        heard.add("refused");
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        heard.add("canceled");
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        heard.add("failure");
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        invitation = remoteInvitation;
        heard.add("invited");
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        heard.add("accepted");
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        heard.add("refused");
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        heard.add("canceled");
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        heard.add("failure");
    }
}
