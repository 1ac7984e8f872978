package com.elvirio.library;

/**
 * Build constants of the library (a debug build).
 */
public final class BuildConfig {
    /*是否上报AppsFlyer事件*/
    public static final boolean ALLOW_APPSFLYER = false;
    /*是否加密请求与返回数据*/
    public static final boolean ALLOW_ENCRYPTION = false;
}
