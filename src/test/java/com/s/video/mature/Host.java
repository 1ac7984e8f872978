package com.s.video.mature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.network.OkHttpManager;
import com.elvirio.library.utils.Tools;
import com.google.gson.Gson;
import com.s.video.mature.entity.UserDetailInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * The host's part, shared by the start and the tests: Robolectric plays the device, this class the user's hands
 * and the passing of time.
 */
public class Host {

    /** Starts the backend stand-in and points the app at it through the "domainName" preference. */
    public static Backend backend() {
        Backend backend = Backend.start();
        Tools.updateDataSp("domainName", backend.url());
        return backend;
    }

    /**
     * A device that signed in before: the backend's sign-in answer for the Google account {@code account} stored
     * as the app's user, as SplashActivity stores it.
     */
    public static void signIn(String account) {
        String claims = "{\"sub\":\"google.com:" + account + "\",\"name\":\"" + account + "\"}";
        String idToken = "e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes()) + ".";
        String body = "{\"identity\":\"" + idToken + "\",\"fireBaseEnable\":\"true\",\"identityType\":\"3\"}";
        Result result = new OkHttpManager().postSync(Tools.getCompleteUrl("api/auth/login"), body, false);
        AppUserManager.Instance().setUserDetailInfo(new Gson().fromJson(result.getData(), UserDetailInfo.class));
    }

    /** Lets time pass (the app's timers, and its network threads in real time) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the app to start a screen and opens it, or gives null if it starts none. */
    public static Activity next() {
        Intent started = nextIntent();
        return started == null ? null : open(started);
    }

    /** Waits for the app to start a screen and gives the intent it started it with, or null. */
    public static Intent nextIntent() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen an intent names, or the one whose deep link it carries. */
    public static Activity open(Intent intent) {
        try {
            ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view as a user would. */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes the screen that the activity opened for a result (a sign-in screen) back to it: run as it is when
     * accepted, or left with the back key.
     */
    public static void answerForResult(Activity screen, boolean accept) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (accept) {
            Activity answer = open(asked.intent);
            shadow.receiveResult(asked.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        } else {
            shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's name and the texts a user sees on it. */
    public static String show(Activity screen) {
        StringBuilder texts = new StringBuilder("== " + screen.getClass().getSimpleName());
        collect(screen.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
