/*
 * Launches the app with a stored user whose token the backend doesn't know. Checks that the
 * launcher clears the local token, opens the splash screen and finishes itself.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvirio.library.manager.AppUserManager;
import com.google.gson.Gson;
import com.s.video.mature.Host;
import com.s.video.mature.entity.UserDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    @Test
    public void unknownTokenClearsTheUserAndShowsSplash() {
        Backend backend = Host.backend();
        // Only a user id is set, and the token was not issued by this backend, so the backend
        // can't match it.
        UserDetailInfo user = new Gson().fromJson("{\"userInfo\":{\"userId\":\"10001\"}}", UserDetailInfo.class);
        AppUserManager.Instance().setUserDetailInfo(user, "token-from-another-server");

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(Host.next() instanceof SplashActivity);
        assertNull(AppUserManager.Instance().getToken());
        assertTrue(launcher.isFinishing());
        backend.stop();
    }
}
