package com.elvirio.library.entity;

/**
 * One form or query parameter, sent by OkHttpManager as key=value.
 */
public class NormalParam {
    private String key;
    private String value;

    public NormalParam(String key, String value) {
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
