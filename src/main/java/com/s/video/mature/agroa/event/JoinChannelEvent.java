/*
 * Carries one channel id string given at construction; it may be null and has no setter.
 */
package com.s.video.mature.agroa.event;

public class JoinChannelEvent {

    private String channelId;

    public JoinChannelEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
