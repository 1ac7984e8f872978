/*
 * Holds one int uid, fixed at construction; its getter is spelled getuId.
 */
package com.s.video.mature.agroa.event;

public class UserJoinedEvent {

    private int uId;

    public UserJoinedEvent(int uId) {
        this.uId = uId;
    }

    public int getuId() {
        return uId;
    }
}
