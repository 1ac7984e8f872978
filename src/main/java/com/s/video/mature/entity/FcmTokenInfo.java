package com.s.video.mature.entity;

/**
 * Holder of a new push token, posted on the event bus for upload.
 */
public class FcmTokenInfo {
    private String token;

    public FcmTokenInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
