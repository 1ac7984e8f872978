/*
 * Checks how the main screen keeps the backend's push token for the signed-in user current. The
 * token the app starts its messaging service with is uploaded and also stored locally. A pause and
 * resume of the main screen then uploads nothing new. A later token delivered to the messaging
 * service replaces the backend's copy.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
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
        // Launching through the launcher reaches the main screen, which Host.next() returns.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity main = Host.next();
        String userId = AppUserManager.Instance().getUserId();
        // the instance-id stand-in made the install's token and handed it to the messaging service
        Intent made = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Host.waitFor(() -> backend.pushToken(userId) != null);
        assertEquals(made.getStringExtra("token"), backend.pushToken(userId));
        // the uploaded token is kept, so a return to the main screen uploads nothing
        Host.waitFor(() -> made.getStringExtra("token").equals(AppUserManager.Instance().getPushToken()));
        assertEquals(made.getStringExtra("token"), AppUserManager.Instance().getPushToken());
        // Overwrites the backend's token directly with elsewhere, so any upload on resume would
        // show up as a change.
        new OkHttpManager().postSync(Tools.getCompleteUrl("api/person/center/push/update"), "{\"param\":\"elsewhere\"}", false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // waitFor gives false when its condition never holds, so the backend must still hold
        // elsewhere after the resume.
        assertFalse(Host.waitFor(() -> !"elsewhere".equals(backend.pushToken(userId))));

        Intent renewed = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("token", "renewed-token");
        // Delivers a new token the way the messaging service receives one, by starting the service
        // with the token extra.
        Robolectric.buildService(FirebaseMessagingService.class, renewed).create().startCommand(0, 1);
        Host.waitFor(() -> "renewed-token".equals(backend.pushToken(userId)));
        assertEquals("renewed-token", backend.pushToken(userId));
        backend.stop();
    }
}
