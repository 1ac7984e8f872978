package com.elvirio.library.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Base application: keeps the global context and the in-call flag, and starts ARouter. The app
 * decides how a session ends (exitAppStartSplash).
 */
public abstract class App extends Application {

    public static Context mContext;

    //是否正在通话中
    public static boolean isInACall = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ARouter.init(this);
    }

    /**
     * 退出登录：清除用户信息，打开启动页，关闭其他页面
     */
    public abstract void exitAppStartSplash();
}
