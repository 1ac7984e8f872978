/*
 * Exercises the edit-profile rules for three cases. For a user with a saved profile, saved tags
 * come back selected, gender and age cannot be reopened, and a changed game child is the only
 * detail saved. For a new user, gender and age are chosen from pickers, and saving is refused with
 * a toast while no tag is selected or the name is blank. For the avatar, a camera shot goes to a
 * crop request, a cancelled crop leaves the avatar alone, and when no crop handler exists the shot
 * is used directly. Each test starts its own backend and stops it at the end.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.utils.Tools;
import com.google.gson.JsonParser;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class EditProfileRulesTest {

    /**
     * Reads a TextView's current text by id. A non-TextView id fails here with ClassCastException
     * rather than returning anything.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Seed user James: male, 45, tags Entertainment and Games with the child PUBG Mobile (code 2, value "8"). */
    @Test
    public void savedTagsComeBackAndAChangedChildIsSavedWhileGenderAndAgeStayLocked() {
        Backend backend = Host.backend();
        Host.signIn("james");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        ViewGroup labels = edit.findViewById(R.id.activity_edit_user_tag_label_tv);
        // The two saved tags fill the first two label slots and are selected, while the third is
        // not, so only saved tags come back selected.
        assertTrue(labels.getChildAt(0).isSelected() && labels.getChildAt(1).isSelected() && !labels.getChildAt(2).isSelected());
        // A restored game tag shows its saved child's name rather than the parent tag name.
        assertEquals("PUBG Mobile", ((TextView) labels.getChildAt(1)).getText().toString());
        // Tapping gender and then age must open no dialog for a user who already has both, so the
        // latest dialog stays null.
        Host.tap(edit, R.id.activity_edit_user_gender_value_tv);
        Host.tap(edit, R.id.activity_edit_user_age_value_tv);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Male 45", text(edit, R.id.activity_edit_user_gender_value_tv) + " " + text(edit, R.id.activity_edit_user_age_value_tv));

        // These two clicks deselect both saved tags. After deselecting, label 1 falls back to the
        // parent name "Games", which shows its child was dropped.
        labels.getChildAt(0).performClick();
        labels.getChildAt(1).performClick();
        assertEquals("Games", ((TextView) labels.getChildAt(1)).getText().toString());
        // Selecting the game tag again opens the game picker, which is added as a fragment tagged
        // "gameTypeDialog". The wait covers that fragment appearing after the click.
        labels.getChildAt(1).performClick();
        Host.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("gameTypeDialog") != null);
        DialogFragment games = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("gameTypeDialog");
        ((ViewGroup) games.getView().findViewById(R.id.dialog_filer_param_content_view)).getChildAt(4).performClick();
        // After the fifth entry of the picker list is chosen, confirm closes the picker. The
        // header's right view then saves.
        games.getView().findViewById(R.id.dialog_filter_param_confirm_view).performClick();
        Host.tap(edit, R.id.header_layout_right_view);

        // The screen finishes on a successful save. The first tag was left deselected, so the
        // stored detailList holds only the game tag, now with value "16" instead of the seed's
        // "8".
        assertTrue(Host.waitFor(edit::isFinishing));
        // The exact JSON string is compared, so key order and the value being a string both
        // matter.
        assertEquals("[{\"code\":2,\"type\":1,\"value\":\"16\"}]",
                JsonParser.parseString(backend.user("10004")).getAsJsonObject().get("detailList").toString());
        backend.stop();
    }

    @Test
    public void newUserPicksGenderAndAgeAndIsToldOfAMissingTagOrName() throws Exception {
        Backend backend = Host.backend();
        Host.signIn("nora");
        // The stored user is snapshotted before any edit, so the end can show that the refused
        // saves wrote nothing.
        String userId = AppUserManager.Instance().getUserId(), stored = backend.user(userId);
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        Host.tap(edit, R.id.activity_edit_user_gender_value_tv);
        // Age choices count up from 30. Choice 0 gives 30 here, and choice 16 gives 46 in the full
        // edit test.
        MeTab.choose(1);
        Host.tap(edit, R.id.activity_edit_user_age_value_tv);
        MeTab.choose(0);
        assertEquals("Male 30", text(edit, R.id.activity_edit_user_gender_value_tv) + " " + text(edit, R.id.activity_edit_user_age_value_tv));

        Thread.sleep(2100); // the app drops a toast within 2 s of the last one
        // With no tag selected, the save is refused with the tag toast.
        Host.tap(edit, R.id.header_layout_right_view);
        assertEquals("Please select a tag.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        ((ViewGroup) edit.findViewById(R.id.activity_edit_user_tag_label_tv)).getChildAt(0).performClick();
        ((TextView) edit.findViewById(R.id.activity_edit_user_name_value_et)).setText("");
        // A tag is now selected but the name is blank, so the refusal moves to the name rule.
        Host.tap(edit, R.id.header_layout_right_view);
        assertEquals("Name cannot be empty.", ShadowToast.getTextOfLatestToast());
        // The pause gives any save that slipped through time to finish the screen or reach the
        // backend before the final checks.
        Thread.sleep(1000);
        assertFalse(edit.isFinishing());
        // Equality with the snapshot shows that neither refused attempt, nor the chosen gender and
        // age, reached the backend.
        assertEquals(stored, backend.user(userId));
        backend.stop();
    }

    @Test
    public void cameraPhotoGoesToTheCropAndACancelledCropKeepsTheAvatar() throws Exception {
        Backend backend = Host.backend();
        Host.signIn("james");
        MeTab.device();
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        // The avatar view's tag is what changes when a new avatar is accepted, as the final
        // assertion shows, so it is kept for comparison.
        Object avatar = edit.findViewById(R.id.activity_edit_user_edit_avatar_iv).getTag();
        Host.tap(edit, R.id.activity_edit_user_edit_avatar_iv);
        MeTab.pick(edit, R.id.dialog_resource_select_photo_view);
        // Each answer returns the request it replies to. This one is the camera capture, whose
        // output uri belongs to the app's FileProvider authority.
        Uri shot = MeTab.answer(edit, Activity.RESULT_OK, null).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(edit.getPackageName() + ".FileProvider", shot.getAuthority());
        // The camera's RESULT_OK starts a crop request whose data is the same shot uri. That crop
        // is answered with RESULT_CANCELED.
        assertEquals(shot, MeTab.answer(edit, Activity.RESULT_CANCELED, null).getData());

        // After the cancelled crop, the source picker dialog is gone and the avatar tag is
        // unchanged.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("resourceSelectDialog"));
        assertEquals(avatar, edit.findViewById(R.id.activity_edit_user_edit_avatar_iv).getTag());

        // a device with a camera but no crop screen: the photo is taken as it is
        ResolveInfo camera = new ResolveInfo();
        // A camera handler is registered for ACTION_IMAGE_CAPTURE, and activity checking is turned
        // on, so only intents with a registered handler can start. The crop request then has
        // nowhere to go.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Thread.sleep(600); // past the double-tap guard
        Host.tap(edit, R.id.activity_edit_user_edit_avatar_iv);
        MeTab.pick(edit, R.id.dialog_resource_select_photo_view);
        shot = MeTab.answer(edit, Activity.RESULT_OK, null).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without a crop step, the avatar tag becomes the file path of the captured uri.
        assertEquals(Tools.getPathForUri(shot), edit.findViewById(R.id.activity_edit_user_edit_avatar_iv).getTag());
        backend.stop();
    }
}
