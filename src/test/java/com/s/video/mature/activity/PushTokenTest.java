package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.fcm.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void mainUploadsTheInstallTokenAndEachNewOne() {
        Backend backend = Host.backend();
        Host.signIn("anna");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Host.next();
        String userId = AppUserManager.Instance().getUserId();
        // the instance-id stand-in made the install's token and handed it to the messaging service
        Intent made = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Host.waitFor(() -> backend.pushToken(userId) != null);
        assertEquals(made.getStringExtra("token"), backend.pushToken(userId));

        Intent renewed = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("token", "renewed-token");
        Robolectric.buildService(FirebaseMessagingService.class, renewed).create().startCommand(0, 1);
        Host.waitFor(() -> "renewed-token".equals(backend.pushToken(userId)));
        assertEquals("renewed-token", backend.pushToken(userId));
        backend.stop();
    }
}
