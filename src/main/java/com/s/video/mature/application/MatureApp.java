package com.s.video.mature.application;

import android.content.Intent;

import java.lang.reflect.Method;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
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
        registerRoutes();
        // Created only for its constructor's side effects; the reference is discarded.
        new MatureUserManager();
        // Touches the singleton at startup so it is built here rather than on first use.
        AgoraEngineManager.Instance();
    }

    /**
     * ARouter.init finds the generated route groups by scanning dex files, which this host has none of, so
     * the groups (ARouter's own services and the @Route screens) are added here and ARouter's after-init
     * step, which looks up its interceptor service by route, runs again.
     */
    private void registerRoutes() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        try {
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
