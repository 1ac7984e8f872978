/*
 * Holds an id token, an open id, a nickname and an int identity type. All four are supplied
 * together by the only constructor and can be replaced later through setters. No value is checked,
 * so any string may be null and identityType can be any int.
 */
package com.s.video.mature.entity;

public class FireBaseInfo {
    private String idToken;
    private String openId;
    private String nickName;
    private int identityType;

    public FireBaseInfo(String idToken, String openId, String nickName, int identityType) {
        this.idToken = idToken;
        this.openId = openId;
        this.nickName = nickName;
        this.identityType = identityType;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }
}
