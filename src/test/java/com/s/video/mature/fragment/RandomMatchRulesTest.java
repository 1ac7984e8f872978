package com.s.video.mature.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.activity.EditUserActivity;
import com.s.video.mature.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Filter labels to the match request, the first Start with free coins, and no one to match. */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchRulesTest {

    private FragmentActivity main(String account) {
        Host.signIn(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts a match and gives the number of preview images RandomVideoActivity shows. */
    private int start(FragmentActivity main, String body) {
        Host.tap(main, R.id.fragment_random_match_start_view);
        Intent preview = Host.nextIntent();
        assertEquals(body, preview.getStringExtra("bodyJson"));
        ViewGroup banner = Host.open(preview).findViewById(R.id.activity_random_video_banner_view);
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void firstStartWithFreeCoinsOffersTheProfileThenBothGlobalMatchesEveryone() throws InterruptedException {
        Backend backend = Host.backend();
        FragmentActivity main = main("zoe");
        Host.tap(main, R.id.fragment_random_match_start_view);
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("compleProfileDialog");
        TextView title = offer.getDialog().findViewById(R.id.dialog_comple_profile_title_tv);
        assertEquals("You can receive 50 free coins after filling in all", title.getText().toString());
        offer.getDialog().findViewById(R.id.dialog_operate_confirm_view).performClick();
        assertEquals(EditUserActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        Thread.sleep(600);
        assertEquals(10, start(main, "{\"locationFlag\":false}"));
        backend.stop();
    }

    @Test
    public void noOneAvailableOpensNoCallScreen() {
        Backend backend = Host.backend();
        FragmentActivity main = main("sofia");
        RandomMatchTest.choose(main, R.id.fragment_random_match_gender_view, 2);
        RandomMatchTest.choose(main, R.id.fragment_random_match_area_view, 1);
        // the only man in the Philippines, Rafael, is offline: his previews show, no call follows
        assertEquals(1, start(main, "{\"gender\":2,\"locationFlag\":true}"));
        assertNull(Host.nextIntent());
        backend.stop();
    }
}
