/*
 * A location fix received after the edit screen's refresh is uploaded with its city and
 * coordinates. A second fix shortly after is not uploaded, so the stored city stays Toronto. The
 * DeviceGeocoder shadow maps each fix to a place.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.DeviceGeocoder;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class LocationUploadTest {

    @Test
    public void fixFromTheEditScreensRefreshIsUploadedAndTheNextWithinFiveHoursIsNot() throws Exception {
        Backend backend = Host.backend();
        Host.signIn("lena");
        String userId = AppUserManager.Instance().getUserId();
        ShadowLocationManager device = MeTab.device();
        DeviceGeocoder.place(43.65, -79.38, "Canada", "Ontario", "Toronto");
        DeviceGeocoder.place(45.50, -73.57, "Canada", "Quebec", "Montreal");
        Activity edit = MeTab.tap(MeTab.open(), R.id.fragment_me_edit_view);
        Host.tap(edit, R.id.activity_edit_user_location_refresh_view);
        device.simulateLocation(MeTab.fix(43.65, -79.38));
        // The exact substring pins the key order and the coordinates as sent: 43.65 and -79.38
        // resolved to Toronto.
        assertTrue(Host.waitFor(() -> backend.user(userId).contains("\"cityName\":\"Toronto\",\"longitude\":-79.38,\"latitude\":43.65")));

        // This fix resolves to Montreal, so uploading it would replace Toronto.
        device.simulateLocation(MeTab.fix(45.50, -73.57));
        // Idling runs the queued main-thread work, and the sleep gives any background upload time
        // to reach the backend before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        assertTrue(backend.user(userId).contains("Toronto"));
        backend.stop();
    }
}
