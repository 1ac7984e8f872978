/*
 * Serves as the base for the app's user store. Each subclass constructor registers itself as the
 * value Instance() returns, so Instance() is null until one is built and the most recently built
 * one wins. The user object is held in memory and also as Gson JSON under the key userInfo through
 * Tools. getUserDetailInfo loads that cached JSON the first time the field is empty.
 */
package com.elvirio.library.manager;

import android.text.TextUtils;

import com.elvirio.library.utils.Tools;
import com.google.gson.Gson;

public abstract class AppUserManager<T> {

    private static AppUserManager ourInstance;

    public static AppUserManager Instance() {
        return ourInstance;
    }

    protected AppUserManager() {
        ourInstance = this;
    }

    public abstract int coins();

    public abstract int getUserState();

    public abstract String getUserId();

    public abstract String getToken();

    public abstract String getPushToken();

    public abstract void refreshFcmToken(String token);

    public abstract void setUserDetailInfo(T userInfo, String token);

    public abstract Class<T> getAppClass();

    protected T userInfo;

    public T getUserDetailInfo(){
        // Only a null field triggers a reload, so after a clear or a failed parse every call reads
        // the cache again.
        if (userInfo == null)
            userInfo = getCacheUserInfo();
        return userInfo;
    }

    private T getCacheUserInfo() {
        String userJson = Tools.getDataParam("userInfo");
        if (!TextUtils.isEmpty(userJson)) {
            return getUserDetailInfo(userJson);
        } else {
            return null;
        }
    }

    private T getUserDetailInfo(String userJson) {

        T tmp = null;

        try {
            Gson gson = new Gson();
            // A parse failure is swallowed and yields null, the same result as having no cached
            // data.
            tmp = gson.fromJson(userJson, getAppClass());
        } catch (Exception e) {
        }
        return tmp;
    }

    public void setUserDetailInfo(T userInfo) {

        Gson gson = new Gson();

        this.userInfo = userInfo;

        Tools.updateDataSp("userInfo", gson.toJson(userInfo));
    }


    public void clearUserDetailInfo() {

        Tools.updateDataSp("userInfo", null);

        userInfo = null;
    }
}
