/*
 * Without a stored token, the launcher waits before opening the splash screen. Nothing has started
 * after 2 s, the splash intent is there by 3.5 s, and that splash shows both sign-in buttons.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void withoutTokenOpensSplashAfterThreeSeconds() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Idling 2 s stays under the 3 s delay, so no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(app.peekNextStartedActivity());

        // Another 1.5 s brings the total to 3.5 s, past the delay. Get, unlike peek, also removes
        // the intent from the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = app.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash is built from the launched intent, so it starts exactly as the launcher
        // asked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertTrue(splash.findViewById(R.id.activity_splash_google_login_view).isShown());
        assertTrue(splash.findViewById(R.id.activity_splash_fb_login_view).isShown());
    }
}
