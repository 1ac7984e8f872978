package com.s.video.mature.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
import com.google.android.material.tabs.TabLayout;
import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.activity.LauncherActivity;
import com.s.video.mature.entity.UserDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meShowsTheUserAndSharingCreditsTheShareCoinsOnce() throws InterruptedException {
        Backend backend = Host.backend();
        Host.signIn("zoe");
        new OkHttpManager().postSync(Tools.getCompleteUrl("api/person/center/set/base_info"),
                "{\"age\":30,\"countryName\":\"Canada\",\"avatar\":\"" + backend.url() + "img/zoe.png\"}", false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        FragmentActivity main = (FragmentActivity) Host.next();
        ((TabLayout) main.findViewById(R.id.activity_main_tab_view)).getTabAt(2).select();
        ImageView avatar = main.findViewById(R.id.fragment_me_avatar_iv);
        assertTrue(Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable));
        assertEquals("zoe, 30", text(main, R.id.fragment_me_name_age_tv));
        assertEquals("Canada", text(main, R.id.fragment_me_address_tv));
        assertEquals("My Balance: 0coins", text(main, R.id.fragment_me_coins_tv));

        // 30 share coins: ShareDialog, then the chooser; coming back from it credits them
        Host.tap(main, R.id.fragment_me_share_view);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().get(2)
                .getChildFragmentManager().findFragmentByTag("shareDialog");
        dialog.getDialog().findViewById(R.id.dialog_share_confirm_view).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        String userId = AppUserManager.Instance().getUserId();
        Host.waitFor(() -> backend.coins(userId) == 30 && text(main, R.id.fragment_me_coins_tv).contains("30"));
        assertEquals("My Balance: 30coins", text(main, R.id.fragment_me_coins_tv));
        assertEquals(0, ((UserDetailInfo) AppUserManager.Instance().getUserDetailInfo()).getAttachInfo().getShareCoins());

        // none left: the chooser alone, nothing more credited
        Thread.sleep(600);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        Host.tap(main, R.id.fragment_me_share_view);
        assertNull(main.getSupportFragmentManager().getFragments().get(2).getChildFragmentManager().findFragmentByTag("shareDialog"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(30, backend.coins(userId));
        backend.stop();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
