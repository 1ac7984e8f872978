/*
 * Checks that backing out of Google or Facebook sign-in on the splash screen shows that provider's
 * hint as a toast and leaves no token.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInCancelTest {

    /**
     * Shared by both tests: builds a fresh splash screen, taps the given login view and answers
     * the screen it opened for a result with false. It then compares the latest toast with the
     * hint string.
     */
    private void cancel(int loginView, int hint) throws InterruptedException {
        // the app drops a toast that comes within 2 s of the last one
        Thread.sleep(2100);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.tap(splash, loginView);
        Host.answerForResult(splash, false);

        assertEquals(RuntimeEnvironment.getApplication().getString(hint), ShadowToast.getTextOfLatestToast());
        assertNull(AppUserManager.Instance().getToken());
    }

    @Test
    public void cancelledGoogleSignInShowsTheError() throws InterruptedException {
        cancel(R.id.activity_splash_google_login_view, R.string.google_oauth_error);
    }

    @Test
    public void cancelledFacebookLoginShowsTheCancelHint() throws InterruptedException {
        cancel(R.id.activity_splash_fb_login_view, R.string.facebook_oauth_cancel);
    }
}
