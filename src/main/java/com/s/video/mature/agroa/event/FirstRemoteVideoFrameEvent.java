/*
 * Holds one int uid, fixed at construction and read back only through a getter.
 */
package com.s.video.mature.agroa.event;

public class FirstRemoteVideoFrameEvent {

    private int uid;

    public FirstRemoteVideoFrameEvent(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
