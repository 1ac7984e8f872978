/*
 * Signs in through the splash screen's Facebook button with a successful login result. It then
 * checks that main opens, that the splash finishes, that the account has 0 coins on the backend,
 * and that a non-empty token is stored locally.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    @Test
    public void signInStoresTheUserAndOpensMain() {
        Backend backend = Host.backend();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.tap(splash, R.id.activity_splash_fb_login_view);
        // A successful result is delivered for the login request the button started, and the rest
        // of the flow continues from it.
        Host.answerForResult(splash, true);

        assertTrue(Host.next() instanceof MainActivity);
        assertTrue(splash.isFinishing());
        String userId = AppUserManager.Instance().getUserId();
        // Zero coins means that signing in alone grants no credit.
        assertEquals(0, backend.coins(userId));
        assertTrue(AppUserManager.Instance().getToken().length() > 0);
        backend.stop();
    }
}
