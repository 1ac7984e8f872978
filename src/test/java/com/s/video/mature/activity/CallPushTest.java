/*
 * Tests the incoming-call push path for a signed-in user. A launch carrying the "calling" extra,
 * as a tapped notification does, leads to MainActivity and then to an intent whose data is the
 * call link. A push delivered through FirebaseMessagingService opens a call screen that shows the
 * caller's details from the link. Tapping video, with permissions granted, opens
 * StartVideoCallActivity, and a second push during that call starts nothing.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.fcm.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class CallPushTest {
    /**
     * The caller's details travel as query parameters; the screen shows nickName, age and
     * countryName from them.
     */
    private static final String LINK = "meet://com.s.video.mature/PushCall/params?userId=10003&nickName=Sofia&age=38&countryName=Philippines";

    @Test
    public void callingOpensTheCallScreenUnlessACallIsOn() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        // a tapped notification starts the app with the push's data as extras
        Intent tapped = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("calling", LINK);
        Robolectric.buildActivity(LauncherActivity.class, tapped).setup();
        assertTrue(Host.next() instanceof MainActivity);
        assertEquals(LINK, Host.nextIntent().getDataString());

        push();
        Activity pushCall = Host.next();
        assertTrue(Host.show(pushCall).contains("Sofia, 38\n   Philippines"));
        // The camera, audio and storage permissions are granted before the tap so that the call
        // screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.tap(pushCall, R.id.activity_push_video_call_view);
        Activity call = Host.next();
        assertTrue(call instanceof StartVideoCallActivity);

        push();
        // With a call already on screen, the push starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Declining ends the call before the backend is stopped.
        Host.tap(call, R.id.activity_start_video_call_decline_view);
        backend.stop();
    }

    /**
     * Builds the messaging service with the messaging-event action and the link in the "calling"
     * extra; create and startCommand hand it that intent.
     */
    private static void push() {
        Robolectric.buildService(FirebaseMessagingService.class, new Intent(com.google.firebase.messaging.FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("calling", LINK)).create().startCommand(0, 1);
    }
}
