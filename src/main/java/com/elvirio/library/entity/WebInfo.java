package com.elvirio.library.entity;

/**
 * Title and address of a page for the web screen; travels as JSON in the NetWeb link.
 */
public class WebInfo {

    private String title;

    private String url;

    public WebInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
