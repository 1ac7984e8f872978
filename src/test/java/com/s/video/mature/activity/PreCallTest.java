/*
 * Covers the screens shown before a call starts: the card for calling a user and the incoming push
 * screen. The card test sets the local coin count to 0 and taps start. It checks that the app asks
 * for the camera, audio and storage permissions, refreshes coins to 1000 and opens the call link.
 * The push test uses an account with too few coins and expects the coins screen and nothing else.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.entity.UserDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PreCallTest {
    /**
     * The three permissions a call asks for, in the order the card requests them; the list
     * equality below compares them in that order.
     */
    private static final String[] CALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void cardRefreshesCoinsAsksCallPermissionsThenOpensTheCall() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        ((UserDetailInfo) AppUserManager.Instance().getUserDetailInfo()).getAttachInfo().setCoins(0);
        Activity card = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/CardCall/params?userId=10004&nickName=James&age=45")));
        assertTrue(Host.show(card).contains("James, 45"));
        // a link without the nickname still opens the card
        assertTrue(Host.show(Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/CardCall/params?userId=10004&age=45")))).contains("45"));

        Host.tap(card, R.id.activity_card_video_call_start_view);
        assertTrue(Host.waitFor(() -> shadowOf(card).getLastRequestedPermission() != null));
        assertEquals(List.of(CALL), List.of(shadowOf(card).getLastRequestedPermission().requestedPermissions));
        assertEquals(1000, AppUserManager.Instance().coins());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        // Delivers the permission result by hand; new int[3] is three zeros, which is
        // PERMISSION_GRANTED for each permission.
        card.onRequestPermissionsResult(10040, CALL, new int[3]);
        // The call opens as a VideoCall link that carries the card's user id and nickname.
        Uri call = Host.nextIntent().getData();
        assertEquals("/VideoCall/params", call.getPath());
        assertEquals("10004", call.getQueryParameter("userId"));
        assertEquals("James", call.getQueryParameter("nickName"));
        assertTrue(card.isFinishing());
        backend.stop();
    }

    @Test
    public void tooFewCoinsOpenTheCoinsScreen() {
        Backend backend = Host.backend();
        Host.signIn("newbie");
        Activity push = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/PushCall/params?userId=10004&nickName=James&countryName=United%20States")));
        assertTrue(Host.show(push).contains("James\n   United States"));
        // a link without the nickname still opens the incoming call
        assertTrue(Host.show(Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("meet://com.s.video.mature/PushCall/params?userId=10004&countryName=Canada")))).contains("Canada"));
        // Permissions are granted first, so the tap reaches the coin check rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL);
        Host.tap(push, R.id.activity_push_video_call_view);
        assertEquals(CoinsPlayActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // Only the coins screen was started, and no call link follows it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        backend.stop();
    }
}
