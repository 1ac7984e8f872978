package com.elvirio.library.entity;

/**
 * One server reply: the request tag, the envelope's success flag, code and message, and its data
 * text. A failed request has success false and code 0.
 */
public class Result {
    private String tag;
    private boolean success;
    private int code;
    private String message;
    private String data;

    public Result(String tag, boolean success) {
        this.tag = tag;
        this.success = success;
    }

    /**
     * A result made locally rather than read from a reply; it has no tag.
     */
    public Result(int code, String data, boolean success) {
        this(null, success, code, data);
    }

    public Result(String tag, boolean success, int code, String data) {
        this(tag, success);
        this.code = code;
        this.data = data;
    }

    public Result(String tag, boolean success, int code, String message, String data) {
        this(tag, success, code, data);
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
