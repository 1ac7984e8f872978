/*
 * Drives an outgoing video call from anna to james through each way it can end, then checks the
 * status list the backend records for channel-1 and anna's coin balance. Each test starts from the
 * ringing state set up in ring(). It moves the main looper's clock with idle() to run the ring and
 * call count-downs, and finishes with assertEnds(). Calls that never connect leave 1000 coins, and
 * connected ones end at 940.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.s.video.mature.Host;
import com.s.video.mature.Peer;
import com.s.video.mature.R;
import com.s.video.mature.manager.AgoraEngineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import server.Backend;

/** How an outgoing call ends: the status each end sends, the ring and call count-downs, the charge. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallEndsTest {
    private Backend backend;
    private Peer james;
    private Activity call;

    /**
     * Every test needs the call already ringing at james, so this waits for his invited event
     * before any test acts.
     */
    @Before
    public void ring() {
        backend = Host.backend();
        Host.signIn("anna");
        // Fetches the call token for user 10001 before the call screen opens; 10001 is the account
        // whose coins assertEnds reads.
        AgoraEngineManager.Instance().networkGetAgoraToken("10001");
        james = new Peer(backend, "james");
        call = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/VideoCall/params?userId=10004&nickName=James")));
        assertTrue(Host.waitFor(() -> james.heard.contains("invited")));
    }

    /**
     * Runs after each test, even a failed one, and closes the call screen, the peer and the
     * backend in turn.
     */
    @After
    public void hangUp() {
        Peer.close(call);
        james.release();
        backend.stop();
    }

    @Test
    public void unansweredRingCountsDownThenCancelsWithStatus2() {
        // The ring starts at 30 s, so after 10 s of looper time it reads 20; the next 20 s run it
        // out.
        idle(10);
        assertTrue(Host.show(call).contains("Calling…\n   20"));
        idle(20);
        assertEnds(List.of(1, 2), 1000);
        assertTrue(Host.waitFor(() -> james.heard.contains("canceled")));
    }

    @Test
    public void declineCancelsWithStatus2() {
        Host.tap(call, R.id.activity_start_video_call_decline_view);
        assertEnds(List.of(1, 2), 1000);
        assertTrue(Host.waitFor(() -> james.heard.contains("canceled")));
    }

    @Test
    public void refusalClosesWithStatus3() {
        james.refuse();
        assertEnds(List.of(1, 3), 1000);
    }

    @Test
    public void peerGoneClosesWithStatus10AndCharges() {
        james.accept();
        assertTrue(Host.waitFor(() -> james.heard.contains("userJoined")));
        james.hangUp();
        // 1000 coins less 60 gives the 940 left after the connected call.
        assertEnds(List.of(1, 4, 10), 940);
    }

    @Test
    public void timeUpSendsStatus7AndOffersCoins() {
        james.accept();
        // The call count-down starts at 16:00 once james accepts and reads 15:50 after 10 s; 16
        // more minutes run it past zero.
        assertTrue(Host.waitFor(() -> Host.show(call).contains("16:00")));
        idle(10);
        assertTrue(Host.show(call).contains("15:50"));
        idle(16 * 60);
        assertTrue(Host.waitFor(() -> backend.statuses("channel-1").equals(List.of(1, 4, 7))));
        assertTrue(Host.waitFor(() -> james.heard.contains("userOffline")));
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) call).getSupportFragmentManager().findFragmentByTag("coinsNotFundsDialog");
        dialog.getView().findViewById(R.id.dialog_coins_not_funds_confirm_view).performClick();
        assertEquals(CoinsPlayActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertEnds(List.of(1, 4, 7), 940);
    }

    /**
     * Advances the main looper's clock so posted timers fire without real waiting.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits until the screen is finishing and the status list has the expected length, then
     * compares the whole list and the coins, so an extra status or a wrong order fails.
     */
    private void assertEnds(List<Integer> statuses, int coins) {
        assertTrue(Host.waitFor(() -> call.isFinishing() && backend.statuses("channel-1").size() == statuses.size()));
        assertEquals(statuses, backend.statuses("channel-1"));
        assertEquals(coins, backend.coins("10001"));
    }
}
