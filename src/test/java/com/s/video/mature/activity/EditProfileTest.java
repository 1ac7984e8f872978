/*
 * Drives a full profile edit opened from the Me tab and then checks what was stored and shown. It
 * sets the name, gender and age, a game tag with a chosen child plus a plain tag, a location from
 * a simulated fix resolved by the DeviceGeocoder shadow, and an avatar picked from the library and
 * cropped. After the save it checks the stored user JSON, that the stored avatar object holds the
 * cropped bytes, the 50-coin balance, and the resumed Me tab's name, age, balance and country.
 * Backend and storage are both started here and stopped at the end.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.manager.AppUserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s.video.mature.DeviceGeocoder;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;

import server.Backend;
import server.Storage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class EditProfileTest {

    @Test
    public void profileEditedFromMeTabIsStoredWithItsAvatarAndEarnsTheFreeCoins() throws Exception {
        Backend backend = Host.backend();
        Storage storage = MeTab.storage();
        Host.signIn("edna");
        String userId = AppUserManager.Instance().getUserId();
        ShadowLocationManager device = MeTab.device();
        // The fix sent below is 0.01 away from this point in each coordinate, yet it resolves to
        // Canada and Toronto, so the lookup does not need an exact match.
        DeviceGeocoder.place(43.65, -79.38, "Canada", "Ontario", "Toronto");
        // The main activity is kept as a controller so it can be started and resumed once the edit
        // screen closes.
        ActivityController<MainActivity> main = MeTab.open();
        FragmentActivity edit = MeTab.tap(main, R.id.fragment_me_edit_view);

        ((TextView) edit.findViewById(R.id.activity_edit_user_name_value_et)).setText("Edna Mae");
        Host.tap(edit, R.id.activity_edit_user_gender_value_tv);
        // Gender choice 0 is saved as 1, and age choice 16 is saved as 46, as the JSON assertion
        // below shows.
        MeTab.choose(0);
        Host.tap(edit, R.id.activity_edit_user_age_value_tv);
        MeTab.choose(16);
        ViewGroup labels = edit.findViewById(R.id.activity_edit_user_tag_label_tv);
        // Label 1 is the game tag and opens the game picker. Picking its fourth entry is saved as
        // value "8".
        labels.getChildAt(1).performClick();
        Host.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("gameTypeDialog") != null);
        DialogFragment games = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("gameTypeDialog");
        ((ViewGroup) games.getView().findViewById(R.id.dialog_filer_param_content_view)).getChildAt(3).performClick();
        games.getView().findViewById(R.id.dialog_filter_param_confirm_view).performClick();
        // Label 3 is a plain tag and is saved as code 8 with an empty value.
        labels.getChildAt(3).performClick();
        // The refresh asks for a location, and the simulated fix that follows answers it.
        Host.tap(edit, R.id.activity_edit_user_location_refresh_view);
        device.simulateLocation(MeTab.fix(43.66, -79.39));
        TextView place = edit.findViewById(R.id.activity_edit_user_location_value_tv);
        // The location field shows only the country, while the saved cityName holds the city.
        assertTrue(Host.waitFor(() -> place.getText().toString().equals("Canada")));
        Host.tap(edit, R.id.activity_edit_user_edit_avatar_iv);
        File photo = MeTab.cached("beach.png");
        MeTab.photo(photo, 0xff3366cc);
        MeTab.pick(edit, R.id.dialog_resource_select_lib_view);
        // The library pick is answered with a FileProvider content uri for the cached file, which
        // leads to the crop request checked below.
        MeTab.answer(edit, FragmentActivity.RESULT_OK, new android.content.Intent().setData(
                FileProvider.getUriForFile(edit, edit.getPackageName() + ".FileProvider", photo)));
        // the crop screen may write its output: the uri goes as clip data with the write grant
        Intent cropping = shadowOf(edit).peekNextStartedActivityForResult().intent;
        // Peeking leaves the crop request queued, so MeTab.crop can still answer it.
        assertEquals(cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropping.getClipData().getItemAt(0).getUri());
        assertTrue((cropping.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The crop output uses a different colour from the picked photo, so matching the stored
        // avatar against these bytes shows the cropped image was uploaded, not the original.
        byte[] cropped = MeTab.crop(edit, 0xffcc6633);
        Host.tap(edit, R.id.header_layout_right_view);

        assertTrue(Host.waitFor(edit::isFinishing));
        JsonObject saved = JsonParser.parseString(backend.user(userId)).getAsJsonObject();
        // Gender and age come out as bare JSON numbers, while cityName is the geocoder's city
        // rather than the country shown on screen.
        assertEquals("Edna Mae 1 46 Toronto", saved.get("nickName").getAsString() + " " + saved.get("gender") + " "
                + saved.get("age") + " " + saved.get("cityName").getAsString());
        // The tags appear in order: the game tag with its child value, then the plain tag with an
        // empty value.
        assertEquals("[{\"code\":2,\"type\":1,\"value\":\"8\"},{\"code\":8,\"type\":1,\"value\":\"\"}]", saved.get("detailList").toString());
        assertArrayEquals(cropped, storage.object(saved.get("avatar").getAsString()));
        assertEquals(50, backend.coins(userId));
        // Restarting and resuming main makes the Me tab read the user again after the edit screen
        // has closed.
        main.start().resume();
        assertEquals("Edna Mae, 46", ((TextView) main.get().findViewById(R.id.fragment_me_name_age_tv)).getText().toString());
        assertEquals("My Balance: 50coins", ((TextView) main.get().findViewById(R.id.fragment_me_coins_tv)).getText().toString());
        assertEquals("Canada", ((TextView) main.get().findViewById(R.id.fragment_me_address_tv)).getText().toString());
        backend.stop();
        storage.stop();
    }
}
