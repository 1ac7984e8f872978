/*
 * Tests how RequestManager turns a raw response body into the Result it hands to its callback. The
 * manager is built with the tag "tag", a live FragmentActivity and `results::add`, so each Result
 * it delivers lands in the list. `reply` clears the list, feeds one body, idles the main looper so
 * callbacks posted there run, then returns the first Result or null. Session expiry is checked
 * through the shared AppUserManager and the next activity started.
 */
package com.elvirio.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.google.gson.Gson;
import com.s.video.mature.activity.SplashActivity;
import com.s.video.mature.entity.UserDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private final List<Result> results = new ArrayList<>();
    private RequestManager manager;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = new RequestManager("tag", activity, results::add);
    }

    /**
     * Returns null when the body led to no callback at all, as the session-ending case expects.
     */
    private Result reply(String body) {
        results.clear();
        manager.requestResult(body);
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void envelopeFieldsReachTheCallback() {
        // The data field is a JSON string holding escaped JSON, and it comes back unescaped as
        // `{"a":1}`.
        Result result = reply("{\"code\":200,\"success\":true,\"message\":\"ok\",\"data\":\"{\\\"a\\\":1}\"}");
        assertEquals("tag", result.getTag());
        assertTrue(result.isSuccess());
        assertEquals(200, result.getCode());
        assertEquals("ok", result.getMessage());
        assertEquals("{\"a\":1}", result.getData());

        Result refused = reply("{\"code\":500,\"success\":false,\"message\":\"no\"}");
        assertFalse(refused.isSuccess());
        assertEquals(500, refused.getCode());
        assertEquals("no", refused.getMessage());
    }

    @Test
    public void bodiesOutsideTheEnvelope() {
        // A body with none of the envelope fields counts as success, with code 200 and the whole
        // body as data.
        Result plain = reply("{\"x\":1}");
        assertTrue(plain.isSuccess());
        assertEquals(200, plain.getCode());
        assertEquals("{\"x\":1}", plain.getData());

        // Text that is not JSON, and an empty body, both give a failure.
        assertFalse(reply("not json").isSuccess());
        assertFalse(reply("").isSuccess());
    }

    @Test
    public void codeStartingWith85EndsTheSession() {
        UserDetailInfo user = new Gson().fromJson("{\"userInfo\":{\"userId\":\"u1\"}}", UserDetailInfo.class);
        AppUserManager.Instance().setUserDetailInfo(user, "token-1");

        // Code 850 gives no callback; instead the stored token is cleared and SplashActivity is
        // started.
        assertNull(reply("{\"code\":850,\"success\":false,\"message\":\"expired\"}"));

        assertNull(AppUserManager.Instance().getToken());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }
}
