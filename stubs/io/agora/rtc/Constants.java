// Stand-in for the Agora RTC SDK's io.agora.rtc.Constants: only the constant the app reads.
package io.agora.rtc;

public class Constants {
    /** Connection change reason: the server banned this user (the app's reason list gives 3). */
    public static final int CONNECTION_CHANGED_BANNED_BY_SERVER = 3;
}
