/*
 * Sign-in screen that logs the user in with Google or Facebook, turns the provider token into a
 * Firebase credential, and then logs into the app backend through the presenter. Google results
 * arrive directly in onActivityResult. Facebook results pass through callbackManager to onSuccess,
 * onCancel or onError. Both paths sign into FirebaseAuth, and authLogin then sends the Firebase
 * user's id token, uid, name and a provider type to the presenter. findDataCallBack stores the
 * returned user, requests a token through AgoraEngineManager and navigates to the main screen.
 * initAgreement turns the agreement text into two tappable links that open in-app web pages.
 */
package com.s.video.mature.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.entity.WebInfo;
import com.elvirio.library.listener.NoDoubleClickListener;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.entity.FireBaseInfo;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.manager.AgoraEngineManager;
import com.s.video.mature.presenter.UserPresenter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@Route(path = "/app/SplashActivity")
public class SplashActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView, FacebookCallback<LoginResult> {

    private View fbLoginView;
    private View googleLoginView;
    private TextView userAgreementTv;
    /**
     * This is created and registered with LoginManager in initViews. onActivityResult must forward
     * Facebook results to it for onSuccess, onCancel or onError to run.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
    }

    @Override
    protected boolean onMyCreate(Bundle bundle) {
        super.setContentView(R.layout.activity_splash);
        return true;
    }

    @Override
    protected void initViews() {
        // The manager must exist before registerCallback is called below.
        callbackManager = CallbackManager.Factory.create();
        userAgreementTv = super.findViewById(R.id.activity_splash_user_agreement_tv);
        googleLoginView = super.findViewById(R.id.activity_splash_google_login_view);
        LoginManager.getInstance().registerCallback(callbackManager, this);
        fbLoginView = super.findViewById(R.id.activity_splash_fb_login_view);
        int lineColor = ContextCompat.getColor(App.mContext, R.color.color999999);
        // Stored user details are cleared, so this screen starts with no user set.
        AppUserManager.Instance().setUserDetailInfo(null);
        initAgreement(userAgreementTv, lineColor);
    }

    @Override
    protected void initListener() {
        googleLoginView.setOnClickListener(clickListener);
        fbLoginView.setOnClickListener(clickListener);
    }

    @Override
    protected void onDelayClick(View v) {
        // The branch is chosen by view id, and any other id is ignored.
        if (v.getId() == R.id.activity_splash_fb_login_view) {
            fbLogin();
        } else if (v.getId() == R.id.activity_splash_google_login_view) {
            googleLogin();
        }
    }

    private void googleLogin() {
        // requestIdToken with this client id makes the sign-in result carry the id token that
        // firebaseAuthWithGoogle needs.
        String client_id = UIHelper.getString(R.string.google_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(client_id)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // A new client is built on each tap. The request code 64205 is the one onActivityResult
        // checks for the Google result.
        super.startActivityForResult(mGoogleSignInClient.getSignInIntent(), 64205);
    }

    private void fbLogin() {
        // A current, unexpired token is reused only if it already holds public_profile. Any other
        // case runs the Facebook login flow, whose outcome comes back through onSuccess, onCancel
        // or onError.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            requestFbPermission();
        } else {
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
            if (permissions == null || !permissions.contains("public_profile")) {
                requestFbPermission();
            } else {
                firebaseAuthWithFb(accessToken);
            }
        }
    }

    private void authLogin(FirebaseUser user, int type) {
        // The token task's result is read synchronously. The false argument allows a cached token
        // instead of forcing a refresh.
        String idToken = user.getIdToken(false).getResult().getToken();
        String userName = user.getDisplayName();
        String uid = user.getUid();
        // The type is 3 when called from the Google path and 1 from the Facebook path.
        FireBaseInfo fireBaseInfo = new FireBaseInfo(idToken, uid, userName, type);
        mPresenter.frLogin(fireBaseInfo, true);
    }

    private void requestFbPermission() {
        // Only public_profile is requested, which is the same permission fbLogin checks for.
        List<String> permissions = Collections.singletonList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(SplashActivity.this, permissions);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The fresh token from the login flow goes straight to Firebase, without the permission
        // check done in fbLogin.
        firebaseAuthWithFb(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        UIHelper.showToast(R.string.facebook_oauth_cancel);
    }

    @Override
    public void onError(FacebookException error) {
        UIHelper.showToast(R.string.facebook_oauth_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 64206 is forwarded to callbackManager, which dispatches to the callbacks registered
        // in initViews. Code 64205 is the Google sign-in started in googleLogin.
        if (requestCode == 64206) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 64205) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in failed or was cancelled. The broad
                // catch also covers a null account, and every failure shows the same Google error
                // toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (Exception e) {
                UIHelper.showToast(R.string.google_oauth_error);
            }
        }
        // The superclass still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // The dialog stays up until Firebase sign-in completes and is dismissed on both success
        // and failure.
        super.showDialog(false);
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Passing this activity scopes the listener to it, so the Tasks API removes the listener
        // when the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                SplashActivity.this.dismissDialog();
                if (task.isSuccessful()) {
                    // Type 3 tags the FireBaseInfo as coming from Google.
                    SplashActivity.this.authLogin(mAuth.getCurrentUser(), 3);
                } else {
                    UIHelper.showToast(R.string.google_oauth_error);
                }
            }
        });
    }

    private void firebaseAuthWithFb(AccessToken accessToken) {
        super.showDialog(false);
        // The Firebase Facebook credential is built from the raw access token string alone.
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                SplashActivity.this.dismissDialog();
                if (task.isSuccessful()) {
                    // Type 1 tags the FireBaseInfo as coming from Facebook.
                    SplashActivity.this.authLogin(mAuth.getCurrentUser(), 1);
                } else {
                    UIHelper.showToast(R.string.facebook_oauth_error);
                }
            }
        });
    }

    @Override
    public void findDataCallBack(Result result, Object source) {
        // Login succeeds only with the success flag, code 200, a parsed body and a non-empty user
        // id. If any of these is missing, execution falls through to the error toast.
        if (result.isSuccess() && result.getCode() == 200) {
            UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
            if (userDetailInfo != null) {
                String userId = userDetailInfo.getUserInfo().getUserId();
                if (!StringUtils.isEmpty(userId)) {
                    // The order is to store the user, request the token for this user id, and open
                    // the main screen by route. The activity then finishes, so back does not
                    // return to sign-in.
                    AppUserManager.Instance().setUserDetailInfo(userDetailInfo);
                    AgoraEngineManager.Instance().networkGetAgoraToken(userId);
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                    super.finish();
                    // The return skips the failure toast below.
                    return;
                }
            }
        }
        UIHelper.showToast(result, R.string.network_request_failed);
    }

    /**
     * The text must contain "our" followed by one more character and then two labels joined by "
     * and ". Otherwise substring or linkTxts[1] throws. For example, "Agree to our Terms and
     * Privacy" has "our" at 9, so the substring starts at 13 and gives "Terms and Privacy", which
     * splits into "Terms" and "Privacy". The first "our" is used even when it sits inside a word
     * such as "your".
     */
    public void initAgreement(TextView textView, int lineColor) {
        String agreementTxt = textView.getText().toString();
        SpannableString spanStr = new SpannableString(agreementTxt);

        int contentPosA = agreementTxt.indexOf("our");
        String agreementLinkTxt = agreementTxt.substring(contentPosA + 3 + 1);
        String[] linkTxts = agreementLinkTxt.split(" and ");
        String termsTxt = linkTxts[0];
        String privacyTxt = linkTxts[1];

        TxtClickListener termsClickListener = new TxtClickListener(termsTxt, "http://datingapp.example/protocol/terms.html");
        // Span bounds come from the first occurrence of each label in the full text. A label that
        // also appears earlier would mark that earlier text instead.
        spanStr.setSpan(new Clickable(termsClickListener, lineColor), agreementTxt.indexOf(termsTxt), agreementTxt.indexOf(termsTxt) + termsTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TxtClickListener privacyClickListener = new TxtClickListener(privacyTxt, "http://datingapp.example/protocol/privacy.html");
        spanStr.setSpan(new Clickable(privacyClickListener, lineColor), agreementTxt.indexOf(privacyTxt), agreementTxt.indexOf(privacyTxt) + privacyTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanStr);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. The transparent
        // highlight hides the pressed-state background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * This span forwards taps to the given listener and draws its text underlined in the given
     * color.
     */
    private class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;

        public Clickable(View.OnClickListener mListener, int color) {
            this.mListener = mListener;
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The super call applies the default link styling, and the two lines after it override
            // the underline and color.
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(color);
        }
    }

    public class TxtClickListener extends NoDoubleClickListener {
        public String title;
        public String webUrl;

        public TxtClickListener(String title, String webUrl) {
            this.title = title;
            this.webUrl = webUrl;
        }

        @Override
        public void onNoDoubleClick(View v) {
            WebInfo webInfo = new WebInfo(title, webUrl);
            // The link host is this activity's application process name, so the deep link is
            // addressed to this app.
            Uri uri = Uri.parse("meet://" + SplashActivity.this.getApplicationInfo().processName).buildUpon().appendPath("NetWeb").appendPath("params".toLowerCase(Locale.US)).appendQueryParameter("webInfoJson", new Gson().toJson(webInfo)).build();
            SplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

}
