/*
 * Each test starts with the signed-in callee, id 10001, online for calls and a caller peer ready.
 * After each test the open screen is closed, the peer released and the backend stopped. The cases
 * are declining, the caller cancelling, the caller disconnecting, and a call arriving while the
 * user is already in a call.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.s.video.mature.Host;
import com.s.video.mature.Peer;
import com.s.video.mature.R;
import com.s.video.mature.manager.AgoraEngineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** How an incoming call ends before it is answered, and one that comes during a call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallEndsTest {
    /**
     * Each test sets this so the teardown can close whichever screen it opened.
     */
    private Backend backend;
    private Peer sofia;
    private Activity screen;

    @Before
    public void online() {
        backend = Host.backend();
        Host.signIn("anna");
        // A call token is requested for 10001, and the wait below blocks until the app counts as
        // online. Only then is the caller peer created.
        AgoraEngineManager.Instance().networkGetAgoraToken("10001");
        assertTrue(Host.waitFor(() -> Peer.appOnline()));
        sofia = new Peer(backend, "sofia");
    }

    @After
    public void end() {
        Peer.close(screen);
        sofia.release();
        backend.stop();
    }

    @Test
    public void declineRefusesTheCall() {
        sofia.call("10001");
        screen = Host.next();
        // the ringing screen, paused and resumed, still counts as a call: another caller is refused
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // A second caller arrives while the first is still ringing and must hear "refused".
        Peer james = new Peer(backend, "james");
        james.call("10001");
        assertTrue(Host.waitFor(() -> james.heard.contains("refused")));
        // This caller is released before declining, so only the first caller's outcome is left to
        // check.
        james.release();
        // Declining tells the caller "refused" and finishes the ringing screen.
        Host.tap(screen, R.id.activity_remote_invitation_decline_view);
        assertTrue(Host.waitFor(() -> sofia.heard.contains("refused")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callerCancellingClosesTheScreen() {
        sofia.call("10001");
        screen = Host.next();
        // Cancelling from the caller's side finishes the ringing screen without any tap in the
        // app.
        sofia.cancel();
        assertTrue(Host.waitFor(() -> screen.isFinishing()));
    }

    @Test
    public void callerGoingAwayClosesTheScreen() {
        sofia.call("10001");
        screen = Host.next();
        // Releasing the caller without cancelling also finishes the screen.
        sofia.release();
        assertTrue(Host.waitFor(() -> screen.isFinishing()));
    }

    @Test
    public void callDuringACallIsRefused() {
        // a link without the nickname; the call screen, paused and resumed, still counts as a call
        screen = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/VideoCall/params?userId=10004")));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        sofia.call("10001");
        assertTrue(Host.waitFor(() -> sofia.heard.contains("refused")));
        // The refused call starts no activity, so no ringing screen opens over the running call.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // Declining on the start-call screen ends the pending call before the teardown runs.
        Host.tap(screen, R.id.activity_start_video_call_decline_view);
    }
}
