/*
 * Checks the feedback submit rules on three separate feedback screens for one user. An empty
 * submit is refused with a toast and the screen stays open. Text alone is sent, and a photo alone
 * is uploaded and sent as a url. The backend must then hold exactly two feedbacks in submission
 * order, each with only the field that was given.
 */
package com.s.video.mature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s.video.mature.Host;
import com.s.video.mature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Backend;
import server.Storage;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {

    @Test
    public void feedbackNeedsTextOrAPhotoAndSendsWhichItHas() throws Exception {
        Backend backend = Host.backend();
        Storage storage = MeTab.storage();
        Host.signIn("fran");
        MeTab.device();
        // Each case gets its own activity instance, so input from one case cannot carry into the
        // next.
        FeedbackActivity empty = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Host.tap(empty, R.id.activity_feed_back_submit_view);
        // The refusal shows at once as a toast. Whether the screen stayed open is checked at the
        // end, after the later submissions have had time to run.
        assertEquals("Please write something or add a photo", ShadowToast.getTextOfLatestToast());

        FeedbackActivity text = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.activity_feed_back_content_et)).setText("Love it");
        Host.tap(text, R.id.activity_feed_back_submit_view);
        assertTrue(Host.waitFor(text::isFinishing));

        FeedbackActivity photo = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        File file = MeTab.cached("bug.png");
        byte[] bytes = MeTab.photo(file, 0xff228844);
        Host.tap(photo, R.id.activity_feed_back_add_photo_ib);
        MeTab.pick(photo, R.id.dialog_resource_select_lib_view);
        // Here the library answer is a file: uri rather than a content uri.
        MeTab.answer(photo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.tap(photo, R.id.activity_feed_back_submit_view);
        assertTrue(Host.waitFor(photo::isFinishing));

        assertFalse(empty.isFinishing());
        // The count is two, not three, because the refused empty submit sent nothing.
        assertEquals(2, backend.feedbacks().size());
        JsonObject first = JsonParser.parseString(backend.feedbacks().get(0)).getAsJsonObject(),
                second = JsonParser.parseString(backend.feedbacks().get(1)).getAsJsonObject();
        assertEquals("Love it", first.get("content").getAsString());
        // The keys are absent, not empty: the text feedback has no url and the photo feedback has
        // no content.
        assertFalse(first.has("url") || second.has("content"));
        // The url names a storage object whose bytes equal the photo written above.
        assertArrayEquals(bytes, storage.object(second.get("url").getAsString()));
        backend.stop();
        storage.stop();
    }
}
