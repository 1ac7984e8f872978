// Stand-in for the Agora RTM SDK's io.agora.rtm.RemoteInvitation: the callee's side of a call
// invitation, carrying the caller id and the channel and content the caller set when sending.
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String channelId;
    private final String content;
    final LocalInvitation local;
    /** The callee's call manager. */
    final RtmCallManager receiver;

    RemoteInvitation(String callerId, LocalInvitation local, RtmCallManager receiver) {
        this.callerId = callerId;
        this.channelId = local.getChannelId();
        this.content = local.content;
        this.local = local;
        this.receiver = receiver;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }
}
