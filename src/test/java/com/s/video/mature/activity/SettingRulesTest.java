/*
 * Checks the settings screen's static links and its two confirmation dialogs. The first test needs
 * no backend: it reads the version label and the title and URL that each rule link opens in the
 * web screen. The second shows that the delete-account dialog's positive button and the logout
 * dialog's negative button leave the user signed in with account state 0. It then shows that
 * confirming logout opens the splash screen and clears the token.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    @Test
    public void settingsShowTheVersionAndOpenPrivacyAndTermsInTheWebScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V1.1.1", ((TextView) settings.findViewById(R.id.activity_setting_version_name_tv)).getText().toString());
        Host.tap(settings, R.id.activity_setting_privacy_tv);
        assertEquals("Privacy Policy http://datingapp.example/protocol/privacy.html", page(Host.next()));
        Host.tap(settings, R.id.activity_setting_terms_tv);
        assertEquals("Terms of Service http://datingapp.example/protocol/terms.html", page(Host.next()));
    }

    /**
     * Joins the web screen's title and the WebView's last loaded URL into one string, so a single
     * comparison checks both.
     */
    private static String page(Activity web) {
        return ((TextView) web.findViewById(R.id.library_activity_web_title_tv)).getText() + " "
                + shadowOf((WebView) web.findViewById(R.id.library_activity_web_view)).getLastLoadedUrl();
    }

    @Test
    public void cancelledDialogsKeepTheUserAndConfirmedLogoutShowsSplash() throws Exception {
        Backend backend = Host.backend();
        Host.signIn("lou");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Host.tap(settings, R.id.activity_setting_delete_account_tv);
        // On this dialog the positive button keeps the account; SettingTest disables it with the
        // negative one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.tap(settings, R.id.activity_setting_logout_bt);
        assertEquals("Want to log out?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets real time pass so that any delayed finish set off by the dialogs would already have
        // happened before the checks.
        Thread.sleep(600);
        assertFalse(settings.isFinishing());
        assertTrue(backend.user(AppUserManager.Instance().getUserId()).contains("\"state\":0"));

        Host.tap(settings, R.id.activity_setting_logout_bt);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.next() instanceof SplashActivity);
        assertNull(AppUserManager.Instance().getToken());
        assertTrue(settings.isFinishing());
        backend.stop();
    }
}
