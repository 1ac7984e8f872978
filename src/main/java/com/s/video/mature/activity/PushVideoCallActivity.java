/*
 * Full-screen, dialog-style prompt showing a caller's name, age, country and avatar, all read from
 * query parameters of the launch intent's data URI, with a single call button. Tapping it reloads
 * the current user's info through the presenter. With fewer than 100 coins
 * Tools.startPlayCoinsActivity is called; otherwise call permissions are checked and a VideoCall
 * URI carrying the same caller fields is started, after which the prompt finishes.
 */
package com.s.video.mature.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirio.library.activity.BaseActivity;
import com.elvirio.library.activity.BaseCallPermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;

import java.util.Locale;

public class PushVideoCallActivity extends BaseCallPermissionMvpActivity<IBaseView, UserPresenter> implements IBaseView {
    /**
     * Kept from the incoming URI so the same values can be passed on in the outgoing call URI.
     */
    private String userId, nickName, age, avatarUrl, gender, countryName;

    private View callView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
    }

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_push_video_call);
        // Runs after setContentView; the window fills the screen and a touch outside does not
        // finish it.
        activityDialogStyle();
        return true;
    }

    private void activityDialogStyle() {
        super.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.getWindow().setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        // The activity needs a data URI; any query parameter that is absent comes back as null.
        Uri uri = super.getIntent().getData();
        age = uri.getQueryParameter("age");
        gender = uri.getQueryParameter("gender");
        userId = uri.getQueryParameter("userId");
        nickName = uri.getQueryParameter("nickName");
        avatarUrl = uri.getQueryParameter("avatarUrl");
        countryName = uri.getQueryParameter("countryName");

        this.callView = super.findViewById(R.id.activity_push_video_call_view);
        ImageView avatarView = super.findViewById(R.id.activity_push_video_call_avatar_iv);
        TextView addressView = super.findViewById(R.id.activity_push_video_call_address_tv);
        TextView nameAgeTv = super.findViewById(R.id.activity_push_video_call_name_age_tv);
        nameAgeTv.setText(getNameAge(nickName, age));
        initUserAvatar(avatarUrl, avatarView);
        addressView.setText(countryName);
    }

    /**
     * Example: "Ann" with "25" gives "Ann, 25"; an age of "0" or empty gives "Ann"; a null
     * nickname starts from an empty string.
     */
    private String getNameAge(String nickName, String age) {
        StringBuffer stringBuffer = new StringBuffer(nickName == null ? "" : nickName);
        if (!StringUtils.isEmpty(age) && !"0".equals(age)) {
            stringBuffer.append(", " + age);
        }
        return stringBuffer.toString();
    }

    private void initUserAvatar(String avatarUrl, ImageView avatarView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.head_default_nobg)
                .transform(new CenterCrop());
        Glide.with(App.mContext).load(avatarUrl).apply(requestOptions).into(avatarView);
    }

    @Override
    protected void initListener() {
        callView.setOnClickListener(new BaseActivity.ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        if (v.getId() == R.id.activity_push_video_call_view) {
            String token = AppUserManager.Instance().getToken();
            // The token returned by findUserWholeInfo's reply comes back as the callback's object
            // and is stored with the refreshed info.
            mPresenter.findUserWholeInfo(token, true);
        }
    }

    @Override
    public void findDataCallBack(Result result, Object token) {
        if (result.isSuccess() && result.getCode() == 200) {
            if (!StringUtils.isEmpty(result.getData())) {
                UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
                if (userDetailInfo != null) {
                    String userId = userDetailInfo.getUserInfo().getUserId();
                    if (!StringUtils.isEmpty(userId)) {
                        AppUserManager.Instance().setUserDetailInfo(userDetailInfo, token.toString());
                        // Exactly 100 coins is enough to call. A successful reply with empty data
                        // or no user id does nothing and shows no message.
                        if (userDetailInfo.getAttachInfo().getCoins() < 100) {
                            Tools.startPlayCoinsActivity();
                        } else {
                            requestCallPermission();
                        }
                    }
                }
            }
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public void requestCallPermission() {
        // All three permissions are needed; if any is missing only the request is made and the
        // call URI is not started.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!UIHelper.isHasPermission(App.mContext, permissions)) {
            super.requestPermission(PERMISSION_REQUEST_CALL_CODE);
        } else {
            // The URI uses the application process name as host under a custom scheme, path
            // VideoCall/params, and passes the caller fields read in initViews unchanged.
            Uri uri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName).buildUpon()
                    .appendPath("VideoCall")
                    .appendPath("params".toLowerCase(Locale.US))
                    .appendQueryParameter("userId", userId)
                    .appendQueryParameter("avatarUrl", avatarUrl)
                    .appendQueryParameter("nickName", nickName)
                    .appendQueryParameter("gender", gender)
                    .appendQueryParameter("countryName", countryName)
                    .appendQueryParameter("age", age)
                    .build();
            super.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            // Finishing here keeps the prompt from staying behind the call screen.
            super.finish();
        }
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }
}
