/*
 * Follows one outgoing video call from the ringing screen to an accepted call that anna then
 * closes. It checks the screen's text while ringing, the invitation james receives and the remote
 * video view. It then checks the statuses recorded for channel-1 and the 60 coins taken from
 * anna's 1000.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.s.video.mature.Host;
import com.s.video.mature.Peer;
import com.s.video.mature.R;
import com.s.video.mature.manager.AgoraEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    @Test
    public void answeredCallShowsThePeerAndIsChargedWhenClosed() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        AgoraEngineManager.Instance().networkGetAgoraToken("10001");
        Peer james = new Peer(backend, "james");
        Activity call = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/VideoCall/params?userId=10004&nickName=James&age=45")));
        // While ringing, the screen shows the name and age from the link, anna's 1000 coins and a
        // count-down from 30.
        assertTrue(Host.show(call).contains("James, 45\n   My coins\n   1000\n   Calling…\n   30"));

        assertTrue(Host.waitFor(() -> james.heard.contains("invited")));
        assertTrue(james.invitation.getContent().contains("\"nickName\":\"Anna\""));
        james.accept();
        assertTrue(Host.waitFor(() -> call.findViewById(R.id.activity_start_video_call_turn_on_view).isShown()));
        assertTrue(Host.show(call).contains("16:00"));
        ViewGroup remote = call.findViewById(R.id.activity_start_video_call_remote_view);
        // The remote view's first child is labelled with james's uid, which shows that his video
        // was attached.
        assertEquals("video of user " + (james.uid()), remote.getChildAt(0).getContentDescription());
        Host.tap(call, R.id.activity_start_video_call_close_view);
        // Waits for both the third status and james hearing userOffline before reading the
        // backend.
        assertTrue(Host.waitFor(() -> backend.statuses("channel-1").size() == 3 && james.heard.contains("userOffline")));
        assertEquals(List.of(1, 4, 5), backend.statuses("channel-1"));
        assertEquals(1000 - 60, backend.coins("10001"));
        assertTrue(call.isFinishing());
        backend.stop();
    }
}
