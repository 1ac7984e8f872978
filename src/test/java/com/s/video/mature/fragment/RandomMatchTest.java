package com.s.video.mature.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.s.video.mature.Host;
import com.s.video.mature.R;
import com.s.video.mature.activity.LauncherActivity;
import com.s.video.mature.activity.RandomVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {

    /** Opens the label's FilterParamDialog, picks its row-th option and confirms. */
    static void choose(FragmentActivity main, int label, int row) {
        Host.tap(main, label);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("confirmDialog");
        ((ViewGroup) dialog.getDialog().findViewById(R.id.dialog_filer_param_content_view)).getChildAt(row).performClick();
        dialog.getDialog().findViewById(R.id.dialog_filter_param_confirm_view).performClick();
        Host.waitFor(() -> !dialog.isAdded());
    }

    @Test
    public void startMatchesWithTheChosenFiltersAndOpensTheCardCall() throws InterruptedException {
        Backend backend = Host.backend();
        Host.signIn("anna");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        FragmentActivity main = (FragmentActivity) Host.next();
        choose(main, R.id.fragment_random_match_gender_view, 1);
        choose(main, R.id.fragment_random_match_area_view, 1);
        TextView gender = main.findViewById(R.id.fragment_random_match_gender_view);
        assertEquals("Female", gender.getText().toString());
        assertEquals(R.mipmap.home_preference_gender_fefmale, shadowOf(gender.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Local", ((TextView) main.findViewById(R.id.fragment_random_match_area_view)).getText().toString());

        // the device asks for location, the user allows it, but location is off
        Host.tap(main, R.id.fragment_random_match_start_view);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        TextView gpsTips = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.location_open_gps_tips), gpsTips.getText().toString());

        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Thread.sleep(600);
        Host.tap(main, R.id.fragment_random_match_start_view);
        Intent preview = Host.nextIntent();
        assertEquals("{\"gender\":1,\"locationFlag\":true}", preview.getStringExtra("bodyJson"));
        Activity random = Host.open(preview);
        assertTrue(random instanceof RandomVideoActivity);
        ViewPager banner = (ViewPager) ((ViewGroup) random.findViewById(R.id.activity_random_video_banner_view)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        Uri card = Host.nextIntent().getData();
        assertEquals("/CardCall/params", card.getPath());
        assertEquals("10002", card.getQueryParameter("userId"));
        backend.stop();
    }
}
