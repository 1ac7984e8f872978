/*
 * Mutable holder grouping a token string, a BaseUserInfo, a UserAttachInfo, a tag list, a
 * per-minute coin rate and a status, all null or 0 until set. Unlike BaseUserInfo, it is not
 * Parcelable.
 */
package com.s.video.mature.entity;

import java.util.List;

public class UserDetailInfo {
    private String token;
    private BaseUserInfo userInfo;
    private UserAttachInfo attachInfo;
    /**
     * This list is separate from BaseUserInfo's own detailList, and nothing here keeps the two in
     * step. The setter stores the list reference it is given.
     */
    private List<UserTagInfo> detailList;
    private int coinsPerMin;
    private int status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BaseUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BaseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserAttachInfo getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(UserAttachInfo attachInfo) {
        this.attachInfo = attachInfo;
    }

    public List<UserTagInfo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<UserTagInfo> detailList) {
        this.detailList = detailList;
    }

    public int getCoinsPerMin() {
        return coinsPerMin;
    }

    public void setCoinsPerMin(int coinsPerMin) {
        this.coinsPerMin = coinsPerMin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
