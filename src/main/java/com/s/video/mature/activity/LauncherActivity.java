/*
 * Entry screen that chooses the next screen and stays visible for at least three seconds. With a
 * stored token it asks the presenter for the user's full info; a valid reply carrying a user id
 * stores the user and leads to the main screen, any other outcome to the splash screen. Both
 * routes go through startAimsActivity, which holds navigation until the minimum time has passed,
 * then forwards the launch intent's extras and finishes.
 */
package com.s.video.mature.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.elvirio.library.activity.BaseMvpActivity;
import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.mvp.view.IBaseView;
import com.elvirio.library.utils.StringUtils;
import com.elvirio.library.utils.UIHelper;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.s.video.mature.entity.UserDetailInfo;
import com.s.video.mature.manager.AgoraEngineManager;
import com.s.video.mature.presenter.UserPresenter;

public class LauncherActivity extends BaseMvpActivity<IBaseView, UserPresenter> implements IBaseView {

    private long startDateTime;

    /**
     * Minimum display time in milliseconds, measured from startDateTime.
     */
    private long excessiveTime = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
    }

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        startDateTime = System.currentTimeMillis(); //记录开始加载的时间
        // A launcher-icon start while this activity is not the task root means the app's task
        // already exists; the intent goes to UIHelper.notifyClick and this screen finishes at once
        // instead of running the launch flow again.
        if (!super.isTaskRoot()) {
            Intent intent = super.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    UIHelper.notifyClick(intent, this, true);
                    super.finish();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void initViews() {
        String token = AppUserManager.Instance().getToken();
        if (!StringUtils.isEmpty(token)) {
            mPresenter.findUserWholeInfo(token);
        } else {
            startAimsActivity("/app/SplashActivity");
        }
    }

    @Override
    public void findDataCallBack(Result result, Object token) {
        // The reply must be successful, have code 200 and carry non-empty data; the object passed
        // back is the token, which is stored with the user info.
        if (result.isSuccess() && result.getCode() == 200 && !StringUtils.isEmpty(result.getData())) {
            UserDetailInfo userDetailInfo = new Gson().fromJson(result.getData(), UserDetailInfo.class);
            if (userDetailInfo != null) {
                String userId = userDetailInfo.getUserInfo().getUserId();
                if (!StringUtils.isEmpty(userId)) {
                    // The user is stored before the token request and navigation, so the main
                    // screen finds it already set.
                    AppUserManager.Instance().setUserDetailInfo(userDetailInfo, token.toString());
                    //连接agoraToken
                    AgoraEngineManager.Instance().networkGetAgoraToken(userId);
                    startAimsActivity("/app/MainActivity");
                    return;
                }
            }
        }
        startAimsActivity("/app/SplashActivity");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDelayClick(View v) {

    }

    private void startAimsActivity(String path) {
        // Example: if the lookup returns after 1200 ms, navigation is posted 1800 ms later; if it
        // returns after 3500 ms, navigation happens immediately.
        long timeDifference = System.currentTimeMillis() - startDateTime;
        if (timeDifference >= excessiveTime) {
            navigateTo(path);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateTo(path);
                }
            }, excessiveTime - timeDifference);
        }
    }

    /**
     * Copies every extra of the launch intent to the target route, so data the app was started
     * with reaches the next screen, then finishes so back does not return here.
     */
    private void navigateTo(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        Intent startIntent = super.getIntent();
        if (startIntent != null) {
            Bundle bundle = startIntent.getExtras();
            if (bundle != null) {
                postcard.with(bundle);
            }
        }
        postcard.navigation();
        super.finish();
    }
}
