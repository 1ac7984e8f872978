package com.elvirio.library.entity;

/**
 * One request header, added by OkHttpManager as key: value.
 */
public class HeaderParam {
    private String key;
    private String value;

    public HeaderParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
