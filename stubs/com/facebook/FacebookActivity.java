// Stand-in for the Facebook SDK's login screen (FacebookActivity): finishes at once with RESULT_OK, the asked
// permissions granted and an access token (an unsigned JWT: sub = the user id, name) for the user named by the extra
// "account", or else for this install's local user (an id made once and kept in SharedPreferences).
package com.facebook;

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

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            SharedPreferences prefs = getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
            account = prefs.getString(EXTRA_ACCOUNT, null);
            if (account == null) {
                account = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
                prefs.edit().putString(EXTRA_ACCOUNT, account).apply();
            }
        }
        try {
            JSONObject claims = new JSONObject().put("sub", account).put("name", "User " + account);
            String token = encode("{\"alg\":\"none\"}") + "." + encode(claims.toString()) + ".";
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token)
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, intent.getStringArrayListExtra(EXTRA_PERMISSIONS)));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
