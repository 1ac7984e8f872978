// Stand-in for Google Sign-In's account picker (SignInHubActivity): finishes at once with RESULT_OK and an ID token
// (an unsigned JWT: sub, name, aud = the requested client id, email when asked) for the account named by the extra
// "account", or else for this install's local account (an id made once and kept in SharedPreferences).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            SharedPreferences prefs = getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
            account = prefs.getString(EXTRA_ACCOUNT, null);
            if (account == null) {
                account = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
                prefs.edit().putString(EXTRA_ACCOUNT, account).apply();
            }
        }
        try {
            JSONObject claims = new JSONObject().put("sub", account).put("name", "User " + account)
                    .put("aud", intent.getStringExtra(EXTRA_CLIENT_ID));
            if (intent.getBooleanExtra(EXTRA_EMAIL, false)) {
                claims.put(EXTRA_EMAIL, account + "@example.com");
            }
            String idToken = encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + ".";
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, idToken));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
