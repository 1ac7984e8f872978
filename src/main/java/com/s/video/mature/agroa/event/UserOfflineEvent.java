/*
 * Holds one int uid, set at construction, with no setter to change it.
 */
package com.s.video.mature.agroa.event;

public class UserOfflineEvent {
    private int uid;

    public UserOfflineEvent(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
