// Stand-in for the Agora RTM SDK's io.agora.rtm.LocalInvitation: the caller's side of a call
// invitation, made by RtmCallManager.createLocalInvitation.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String channelId;
    String content;
    /** The caller's call manager. */
    final RtmCallManager sender;
    /** The callee's side, once the invitation reached it. */
    RemoteInvitation remote;

    LocalInvitation(String calleeId, RtmCallManager sender) {
        this.calleeId = calleeId;
        this.sender = sender;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
