/*
 * Bundles three strings (content, caller id and channel id), set once in the constructor and read
 * back through getters. None is checked, so any of them may be null.
 */
package com.s.video.mature.agroa.event;

public class RemoteInvitationAcceptedEvent {

    private String content;
    private String callerId;
    private String channelId;

    public RemoteInvitationAcceptedEvent(String content, String callerId, String channelId) {
        this.content = content;
        this.callerId = callerId;
        this.channelId = channelId;
    }

    public String getContent() {
        return content;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getChannelId() {
        return channelId;
    }
}
