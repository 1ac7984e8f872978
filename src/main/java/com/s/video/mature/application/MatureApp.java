package com.s.video.mature.application;

import android.content.Intent;

import com.elvirio.library.application.App;
import com.elvirio.library.event.ActivityEvent;
import com.elvirio.library.manager.AppUserManager;
import com.elvirio.library.manager.EventBusManager;
import com.s.video.mature.activity.SplashActivity;
import com.s.video.mature.manager.AgoraEngineManager;
import com.s.video.mature.manager.MatureUserManager;

public class MatureApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        // Created only for its constructor's side effects; the reference is discarded.
        new MatureUserManager();
        // Touches the singleton at startup so it is built here rather than on first use.
        AgoraEngineManager.Instance();
    }

    @Override
    public void exitAppStartSplash() {
        // The splash screen is started before the user details are cleared and the event is
        // posted.
        startSplashActivity();
        AppUserManager.Instance().clearUserDetailInfo();
        String className = SplashActivity.class.getSimpleName();
        ActivityEvent activityEvent = new ActivityEvent(true, className);
        EventBusManager.Instance().post(activityEvent);
    }

    private void startSplashActivity() {
        Intent intent = new Intent(mContext, SplashActivity.class);
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
