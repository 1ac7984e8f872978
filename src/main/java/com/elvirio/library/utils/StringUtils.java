package com.elvirio.library.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /**
     * Null, "" and text of only whitespace count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The empty text a value starts from before it is filled in.
     */
    public static String emptyFormat() {
        return "";
    }
}
