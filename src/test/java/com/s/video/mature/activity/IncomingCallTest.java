/*
 * Accepts an incoming call and follows it to the end. It covers the ringing screen with the
 * caller's name and age, the permission grant, joining the caller's channel so the caller hears
 * "userJoined", and the in-call view with country and balance. After hang-up, the channel's
 * statuses on the backend must be 1, 4, 6, and account 10003 must be down 60 coins.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.s.video.mature.Host;
import com.s.video.mature.Peer;
import com.s.video.mature.R;
import com.s.video.mature.manager.AgoraEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void acceptedCallJoinsTheCallersChannelAndChargesTheCaller() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        AgoraEngineManager.Instance().networkGetAgoraToken("10001");
        assertTrue(Host.waitFor(() -> Peer.appOnline()));
        Peer sofia = new Peer(backend, "sofia");
        // The call returns its channel name, which is used later to read that channel's statuses.
        String channel = sofia.call("10001");
        Activity incoming = Host.next();
        // The ringing screen's visible text lists the name with age, then the two buttons.
        assertTrue(Host.show(incoming).contains("Sofia, 38\n   Decline\n   Accept"));

        String[] call = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Host.tap(incoming, R.id.activity_remote_invitation_call_view);
        // The three permissions are granted and the result is then delivered by hand with request
        // code 10040. The zeros in int[3] are PERMISSION_GRANTED for each permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        incoming.onRequestPermissionsResult(10040, call, new int[3]);
        assertTrue(Host.waitFor(() -> incoming.findViewById(R.id.activity_remote_invitation_video_view).isShown() && sofia.heard.contains("userJoined")));
        assertTrue(Host.show(incoming).contains("Sofia, 38\n   Philippines\n   1000\n   Switch camera\n   Hang up"));
        assertTrue(sofia.heard.contains("accepted"));

        Host.tap(incoming, R.id.activity_remote_invitation_close_view);
        // The wait covers both the third status reaching the backend and the caller hearing
        // "userOffline", since these arrive separately.
        assertTrue(Host.waitFor(() -> backend.statuses(channel).size() == 3 && sofia.heard.contains("userOffline")));
        assertEquals(List.of(1, 4, 6), backend.statuses(channel));
        // Account 10003 starts at 1000, the figure shown on the call screen, and is charged 60,
        // leaving 940.
        assertEquals(1000 - 60, backend.coins("10003"));
        assertTrue(incoming.isFinishing());
        backend.stop();
    }
}
