// Stand-in for the Facebook SDK (AccessToken): the current token lives for the process; it expires after 60 days.
package com.facebook;

import java.util.Set;

public final class AccessToken {
    /**
     * A static field only, so the token is gone when the process ends; the Facebook SDK caches it
     * in SharedPreferences.
     */
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final long expires;

    public AccessToken(String token, Set<String> permissions, long expires) {
        this.token = token;
        this.permissions = permissions;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
