/*
 * Launches with a stored sign-in and checks that the launcher reloads the user from the backend,
 * keeps the token and opens the main screen. It also checks that the app, logged in to RTM under
 * its user id, turns a peer's invitation into an incoming-call link.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
import com.s.video.mature.Host;
import com.s.video.mature.entity.UserDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.agora.rtm.RtmClient;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignedInLaunchTest {

    @Test
    public void storedTokenLoadsTheUserAndLogsInToRtm() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        String token = AppUserManager.Instance().getToken();
        // Marks the local nickname stale, so the Anna read later can only come from the reload at
        // launch.
        user().getUserInfo().setNickName("stale");

        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(Host.next() instanceof MainActivity);
        assertEquals("Anna", user().getUserInfo().getNickName());
        assertEquals(token, AppUserManager.Instance().getToken());

        // the app is reachable over RTM under its user id: a peer's call opens the incoming-call link
        RtmClient peer = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        // The peer gets an RTM token for user 10002 from the backend and logs in as that user.
        peer.login(new OkHttpManager().postSync(Tools.getCompleteUrl("api/communication/real_time_message/token/get"), "{\"userId\":\"10002\"}", true).getData(), "10002", null);
        // Invites the app's user id; the app responds by opening a RemoteInvitation link that
        // names 10002 as caller.
        peer.getRtmCallManager().sendLocalInvitation(peer.getRtmCallManager().createLocalInvitation(AppUserManager.Instance().getUserId()), null);
        Intent call = Host.nextIntent();
        assertEquals("/RemoteInvitation/params", call.getData().getPath());
        assertEquals("10002", call.getData().getQueryParameter("callerId"));
        backend.stop();
    }

    private static UserDetailInfo user() {
        return (UserDetailInfo) AppUserManager.Instance().getUserDetailInfo();
    }
}
