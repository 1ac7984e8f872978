// Stand-in for the Facebook SDK (LoginManager): login opens the stand-in FacebookActivity for request code 64206;
// its result becomes the current AccessToken and onSuccess, RESULT_CANCELED becomes onCancel, anything else onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    /**
     * Expiry is fixed at 60 days after login; the Facebook SDK takes it from the login response.
     */
    private static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The unchecked cast throws ClassCastException for a manager not made by
     * CallbackManager.Factory; the Facebook SDK throws FacebookException there.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && token != null) {
                List<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
                AccessToken accessToken = new AccessToken(token, new HashSet<>(granted),
                        System.currentTimeMillis() + TOKEN_LIFETIME);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onError(new FacebookException("Login failed with result " + resultCode));
            }
            return true;
        });
    }
}
