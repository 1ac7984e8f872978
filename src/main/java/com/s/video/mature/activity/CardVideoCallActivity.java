package com.s.video.mature.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirio.library.activity.BaseCallPermissionMvpActivity;
import com.elvirio.library.application.App;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.s.video.mature.R;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.presenter.UserPresenter;
import com.s.video.mature.utils.Tools;

import java.util.Locale;

public class CardVideoCallActivity  extends BaseCallPermissionMvpActivity<IBaseView, UserPresenter> implements IBaseView {

    private View skipView;
    private View startView;
    private ImageView avatarIv;
    /**
     * Card values copied from the launching Uri in initViews and passed unchanged into the call
     * Uri; a parameter missing from the link stays null.
     */
    private String userId;
    private String avatarUrl;
    private String nickName;
    private String age;
    private String genderStr;
    private String countryName;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBarStyle(false);
    }


    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_card_video_call);
        return true;
    }

    @Override
    protected void initViews() {

        // Expects the Intent to carry a data Uri; getQueryParameter gives the decoded value, or
        // null when the key is absent.
        Uri uri = super.getIntent().getData();
        this.age = uri.getQueryParameter("age");
        this.userId = uri.getQueryParameter("userId");
        this.genderStr = uri.getQueryParameter("gender");
        this.nickName = uri.getQueryParameter("nickName");
        this.avatarUrl = uri.getQueryParameter("avatarUrl");
        this.countryName = uri.getQueryParameter("countryName");

        TextView nameAgeTv = super.findViewById(R.id.activity_card_video_call_name_age_tv);
        avatarIv = super.findViewById(R.id.activity_card_video_call_user_avatar_iv);

        startView = super.findViewById(R.id.activity_card_video_call_start_view);
        skipView = super.findViewById(R.id.activity_card_video_call_skip_view);

        nameAgeTv.setText(getNameAge(nickName, age));
        initUserAvatar(avatarUrl, avatarIv);
    }

    /**
     * A null nickName, from a link without one, counts as empty.
     * Example: "abc" with "25" gives "abc, 25"; with "" or "0" it gives "abc".
     */
    private String getNameAge(String nickName,String age){
        StringBuffer stringBuffer=new StringBuffer(nickName == null ? "" : nickName);
        if(StringUtils.isEmpty(age) ||"0".equals(age )){

        }else{
            stringBuffer.append(", "+age);
        }
        return stringBuffer.toString();
    }


    private void initUserAvatar(String avatarUrl, ImageView avatarIv) {
        // CenterCrop runs before RoundedCorners so the corners are rounded on the cropped image,
        // with the radius in pixels; the transparent placeholder shows while loading.
        RequestOptions options = new RequestOptions()
                .placeholder(android.R.color.transparent)
                .transform(new CenterCrop(), new RoundedCorners(30));
        // Loading through the application context ties the request to the app's lifetime rather
        // than this activity's.
        Glide.with(App.mContext)
                .load(avatarUrl)
                .apply(options)
                .into(avatarIv);
    }

    @Override
    protected void initListener() {
        startView.setOnClickListener(new ClickListener(2000));
        skipView.setOnClickListener(new ClickListener());
    }


    @Override
    protected void onDelayClick(View view) {
        if (view.getId() == R.id.activity_card_video_call_skip_view) {
            super.finish();
        } else if (view.getId() == R.id.activity_card_video_call_start_view) {
            String token = AppUserManager.Instance().getToken();
            // The session token identifies the current user; the reply arrives in
            // findDataCallBack.
            mPresenter.findUserWholeInfo(token,true);
        }
    }



    @Override
    public void findDataCallBack(Result result, Object extData) {
        // Needs both the success flag and code 200; if either fails a toast is shown and nothing
        // else happens.
        if (!result.isSuccess() || result.getCode() != 200) {
            UIHelper.showToast(result, R.string.network_request_failed);
            return;
        }
        if (!StringUtils.isEmpty(result.getData())) {
            UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
            // A parsed object without a user id is ignored without any message.
            if (userDetailInfo != null && !StringUtils.isEmpty(userDetailInfo.getUserInfo().getUserId())) {
                AppUserManager.Instance().setUserDetailInfo(userDetailInfo, extData.toString());

                int coins = userDetailInfo.getAttachInfo().getCoins();
                // Example: 99 coins opens the coins screen and no call starts; 100 or more goes on
                // to the permission check.
                if (coins < 100) {
                    Tools.startPlayCoinsActivity();
                } else {
                    requestCallPermission();
                }
            }
        }
    }


    @Override
    public void requestCallPermission() {
        // All three permissions must be held; if any is missing the base class requests them with
        // PERMISSION_REQUEST_CALL_CODE.
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (UIHelper.isHasPermission(App.mContext, permissionArrays)) {//有权限
            Uri uri = Uri.parse("meet://" + App.mContext.getApplicationInfo().processName)
                    .buildUpon()
                    .appendPath("VideoCall")
                    .appendPath("params".toLowerCase(Locale.US))
                    .appendQueryParameter("userId", userId)
                    .appendQueryParameter("avatarUrl", avatarUrl)
                    .appendQueryParameter("nickName", nickName)
                    .appendQueryParameter("gender", genderStr)
                    .appendQueryParameter("countryName", countryName)
                    .appendQueryParameter("age", age)
                    .build();
            super.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            // Finishes after launching so this card is not left on the back stack behind the call.
            super.finish();
        } else {
            super.requestPermission(PERMISSION_REQUEST_CALL_CODE);
        }

    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }


}
