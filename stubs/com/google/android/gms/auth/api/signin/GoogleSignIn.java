// Stand-in for Google Sign-In (GoogleSignIn): the account comes back in the sign-in activity's result; without one
// (cancelled) the task fails with ApiException 12501 (SIGN_IN_CANCELLED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
