/*
 * Specialises AppUserManager for UserDetailInfo, reading user state, user id, session token, push
 * token and coin balance out of the record that getUserDetailInfo returns. Writes go through
 * setUserDetailInfo, so a token or push-token change is stored by saving the whole record again.
 */
package com.s.video.mature.manager;

import com.elvirio.library.manager.AppUserManager;
import com.s.video.mature.entity.UserDetailInfo;

/**
 * 本地保存,用户所有信息的管理
 */
public class MatureUserManager extends AppUserManager<UserDetailInfo> {

    @Override
    public Class getAppClass() {
        return UserDetailInfo.class;
    }

    @Override
    public int getUserState() {
        // Returns -1 when no record or no user info is stored; otherwise returns the stored state.
        int userState = -1;
        UserDetailInfo userDetailInfo = getUserDetailInfo();
        if (userDetailInfo != null && userDetailInfo.getUserInfo() != null) {
            userState = userDetailInfo.getUserInfo().getState();
        }
        return userState;
    }

    @Override
    public String getToken() {
        UserDetailInfo userDetailInfo = getUserDetailInfo();
        return userDetailInfo == null ? null : userDetailInfo.getToken();
    }

    @Override
    public String getPushToken() {
        UserDetailInfo userDetailInfo = getUserDetailInfo();
        // Returns null only when no record is stored; a stored record is expected to carry user
        // info.
        return userDetailInfo == null ? null : userDetailInfo.getUserInfo().getFcmToken();
    }

    @Override
    public String getUserId() {
        UserDetailInfo userDetailInfo = getUserDetailInfo();
        return userDetailInfo == null ? null : userDetailInfo.getUserInfo().getUserId();
    }

    @Override
    public void setUserDetailInfo(UserDetailInfo userDetailInfo, String token) {
        // The token is put on the record before it is saved, so later getToken calls read it from
        // the stored record.
        userDetailInfo.setToken(token);
        setUserDetailInfo(userDetailInfo);
    }

    @Override
    public void refreshFcmToken(String newToken) {
        UserDetailInfo userDetailInfo = getUserDetailInfo();
        if (userDetailInfo != null) {
            userDetailInfo.getUserInfo().setFcmToken(newToken);
            setUserDetailInfo(userDetailInfo);
        }
    }

    @Override
    public int coins() {
        // Returns zero coins when no record is stored, for example before login.
        int coins = 0;
        UserDetailInfo userDetailInfo = getUserDetailInfo();
        if (userDetailInfo != null) {
            coins = userDetailInfo.getAttachInfo().getCoins();
        }
        return coins;
    }
}
