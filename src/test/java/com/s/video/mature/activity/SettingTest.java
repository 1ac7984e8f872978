/*
 * Disables the signed-in account from the settings reached through the Me tab and checks both
 * sides. The app clears its token, finishes the settings and main screens and shows splash. The
 * backend marks the user with state 1 and refuses the old token.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.utils.Tools;
import com.google.gson.JsonParser;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void disablingTheAccountFromMeTabShowsSplashAndEndsTheToken() throws Exception {
        Backend backend = Host.backend();
        Host.signIn("dora");
        // Saves the token before disabling, because the app clears its own copy.
        String userId = AppUserManager.Instance().getUserId(), token = AppUserManager.Instance().getToken();
        ActivityController<MainActivity> main = MeTab.open();
        Activity settings = MeTab.tap(main, R.id.fragment_me_setting_tv);
        Host.tap(settings, R.id.activity_setting_delete_account_tv);
        // The negative button of the delete-account dialog is the one that disables the account
        // here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(Host.next() instanceof SplashActivity);
        assertNull(AppUserManager.Instance().getToken());
        assertTrue(settings.isFinishing() && main.get().isFinishing());
        assertEquals(1, JsonParser.parseString(backend.user(userId)).getAsJsonObject().get("state").getAsInt());
        // Calls the backend directly with the saved token; a reply with code 850 in place of a
        // normal answer shows the token was ended.
        Request whole = new Request.Builder().url(Tools.getCompleteUrl("api/person/center/whole")).header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), "[]")).build();
        String reply = new OkHttpClient().newCall(whole).execute().body().string();
        assertEquals(850, JsonParser.parseString(reply).getAsJsonObject().get("code").getAsInt());
        backend.stop();
    }
}
