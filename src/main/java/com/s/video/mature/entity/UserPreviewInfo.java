package com.s.video.mature.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Preview images shown while a random match is searched. Serializable so it travels as the
 * "userPreviewInfo" extra.
 */
public class UserPreviewInfo implements Serializable {
    private List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
