/*
 * Submits feedback from the Me tab with both text and a library photo. It then checks that the
 * first stored feedback carries the text, the signed-in user's id, and a url whose storage object
 * equals the photo bytes. Backend and storage are started here and stopped at the end.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.manager.AppUserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.Backend;
import server.Storage;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackWithTextAndPhotoFromMeTabIsStoredWithTheUploadedPhoto() throws Exception {
        Backend backend = Host.backend();
        Storage storage = MeTab.storage();
        Host.signIn("fran");
        MeTab.device();
        // The feedback screen is opened by tapping its entry on the Me tab, so that navigation is
        // covered too.
        FragmentActivity feedback = MeTab.tap(MeTab.open(), R.id.fragment_me_feedback_tv);
        ((EditText) feedback.findViewById(R.id.activity_feed_back_content_et)).setText("Calls drop after a minute");
        File photo = MeTab.cached("screen.png");
        byte[] bytes = MeTab.photo(photo, 0xff884422);
        Host.tap(feedback, R.id.activity_feed_back_add_photo_ib);
        MeTab.pick(feedback, R.id.dialog_resource_select_lib_view);
        // The library pick is answered with a file: uri for the cached image.
        MeTab.answer(feedback, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Host.tap(feedback, R.id.activity_feed_back_submit_view);

        // The backend is read only after the screen finishes, and the test relies on the feedback
        // and upload being stored by then.
        assertTrue(Host.waitFor(feedback::isFinishing));
        JsonObject stored = JsonParser.parseString(backend.feedbacks().get(0)).getAsJsonObject();
        // Content and userId are joined with a space so one comparison checks both.
        assertEquals("Calls drop after a minute " + AppUserManager.Instance().getUserId(),
                stored.get("content").getAsString() + " " + stored.get("userId").getAsString());
        assertArrayEquals(bytes, storage.object(stored.get("url").getAsString()));
        backend.stop();
        storage.stop();
    }
}
