package com.s.video.mature.agroa.event;

/**
 * Posted when the callee refuses the invitation; carries the call's channel id.
 */
public class RemoveCallEvent {

    private String channelId;

    public RemoveCallEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
