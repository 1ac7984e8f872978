package com.s.video.mature;

import static com.s.video.mature.Host.show;

import android.app.Activity;

import com.s.video.mature.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/**
 * The start (an example, not a test): starts the backend stand-in, launches the app under MatureApp and walks
 * as a user would from LauncherActivity through a Google sign-in to MainActivity, printing what each screen
 * shows; then starts the app a second time with the stored sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Backend backend = Host.backend();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println(show(launcher));
        Activity splash = Host.next();
        System.out.println(show(splash));

        System.out.println("-- tap \"" + ((android.widget.TextView) splash.findViewById(R.id.activity_splash_google_login_view)).getText() + "\"");
        Host.tap(splash, R.id.activity_splash_google_login_view);
        Host.answerForResult(splash, true);
        System.out.println(show(Host.next()));

        System.out.println("-- start again");
        System.out.println(show(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
        System.out.println(show(Host.next()));
        backend.stop();
    }
}
