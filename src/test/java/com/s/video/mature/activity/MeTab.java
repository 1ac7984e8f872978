package com.s.video.mature.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.utils.SDCard;
import com.elvirio.library.utils.Tools;
import com.google.android.material.tabs.TabLayout;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import server.Storage;

/** The Me tab, from which the profile, feedback and settings screens open, and the device's photos, pickers and location. */
class MeTab {

    /** Starts the storage stand-in and points the app at it through the "ossEndpoint" preference. */
    static Storage storage() {
        Storage storage = Storage.start();
        Tools.updateDataSp("ossEndpoint", storage.url());
        return storage;
    }

    /** Grants storage, camera and location, turns location on with GPS and network, and gives the device's location manager. */
    static ShadowLocationManager device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return location;
    }

    static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The main screen of the signed-in user, on its Me tab. */
    static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.activity_main_tab_view)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a view of the Me tab and opens the screen it starts, the main screen going to the background. */
    static FragmentActivity tap(ActivityController<MainActivity> main, int id) {
        Host.tap(main.get(), id);
        main.pause().stop();
        return (FragmentActivity) Host.next();
    }

    /** Picks item {@code which} of the single-choice dialog on top. */
    static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo in the app's cache folder: a small PNG of one colour; gives its bytes. */
    static byte[] photo(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    static File cached(String name) {
        return new File(SDCard.getCachePath(), name);
    }

    /** Taps a choice ("take photo", "album") of the image picker the screen shows. */
    static void pick(FragmentActivity screen, int id) {
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("resourceSelectDialog");
        picker.getView().findViewById(id).performClick();
    }

    /** The screen the app opened for a result (gallery, camera, crop) answers; gives the intent it was opened with. */
    static Intent answer(Activity screen, int resultCode, Intent data) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(asked, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    /** The crop screen the app opened writes a cropped photo where it was asked to and answers OK; gives the photo's bytes. */
    static byte[] crop(Activity screen, int color) throws IOException {
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        byte[] cropped = photo(new File(Tools.getPathForUri(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), color);
        answer(screen, Activity.RESULT_OK, null);
        return cropped;
    }
}
