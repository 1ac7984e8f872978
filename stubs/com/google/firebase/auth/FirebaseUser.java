// Stand-in for Firebase Authentication (FirebaseUser). The uid is "<provider>:<the provider's user id>"; the ID token
// is an unsigned JWT (base64url header "." payload ".") whose payload holds sub/user_id (the uid), name, email and
// firebase.sign_in_provider, so a backend can key the user on it. Plain, not secret.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String provider;
    private final String displayName;
    private final String email;

    FirebaseUser(String provider, String providerUserId, String displayName, String email) {
        this.uid = provider + ":" + providerUserId;
        this.provider = provider;
        this.displayName = displayName;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject().put("sub", uid).put("user_id", uid).put("name", displayName)
                    .put("email", email).put("iat", now).put("exp", now + 3600)
                    .put("firebase", new JSONObject().put("sign_in_provider", provider));
            return Tasks.forResult(new GetTokenResult(encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString()) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
