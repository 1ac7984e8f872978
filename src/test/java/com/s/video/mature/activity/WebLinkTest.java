package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirio.library.activity.WebActivity;
import com.elvirio.library.utils.WebChromeClientImpl;
import com.google.android.material.tabs.TabLayout;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.fcm.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** J4 and the "web" push: terms/privacy links, a pushed link and a launch carrying one open the web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

    @Test
    public void termsPrivacyPushAndLaunchLinksOpenTheWebScreen() {
        Backend backend = Host.backend();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity splash = Host.next();
        TextView agreement = splash.findViewById(R.id.activity_splash_user_agreement_tv);
        Spanned text = (Spanned) agreement.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        assertWeb(Host.next(), "Terms of Service", "http://datingapp.example/protocol/terms.html");

        Host.signIn("anna");
        String link = "meet://com.s.video.mature/NetWeb/params?webInfoJson="
                + Uri.encode("{\"title\":\"Spring offer\",\"url\":\"http://offers.example/spring\"}");
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("web", link);
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertWeb(Host.next(), "Spring offer", "http://offers.example/spring");

        // a notification tap launches the app with the link as an extra: main screen, then the web screen
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("web", link);
        Robolectric.buildActivity(LauncherActivity.class, tap).setup();
        Activity main = Host.next();
        assertWeb(Host.next(), "Spring offer", "http://offers.example/spring");

        ((TabLayout) main.findViewById(R.id.activity_main_tab_view)).getTabAt(2).select();
        Host.tap(main, R.id.fragment_me_setting_tv);
        Activity settings = Host.next();
        Host.tap(settings, R.id.activity_setting_privacy_tv);
        assertWeb(Host.next(), ((TextView) settings.findViewById(R.id.activity_setting_privacy_tv)).getText().toString(),
                "http://datingapp.example/protocol/privacy.html");
        backend.stop();
    }

    /** The web screen shows the title, loads the address and shows its progress bar until the page is loaded. */
    private static void assertWeb(Activity web, String title, String url) {
        assertTrue(web instanceof WebActivity);
        assertEquals(title, ((TextView) web.findViewById(R.id.library_activity_web_title_tv)).getText().toString());
        WebView view = web.findViewById(R.id.library_activity_web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        assertTrue(chrome instanceof WebChromeClientImpl);
        ProgressBar bar = web.findViewById(R.id.library_activity_web_progress_bar);
        chrome.onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
