/*
 * Holds the most recent outgoing and incoming call invitation so that other parts of the app can
 * reach them later. Each setter overwrites the previous value, and nothing in this class clears
 * them.
 */
package com.s.video.mature.agroa;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

public class GlobalUtils {

    /**
     * Set by RtmClientCallResult once the callee has received the outgoing invitation.
     */
    private LocalInvitation mLocalInvitation;
    /**
     * Set by RtmClientCallResult just before the answer screen is launched for an incoming
     * invitation.
     */
    private RemoteInvitation mRemoteInvitation;

    public LocalInvitation getmLocalInvitation() {
        return mLocalInvitation;
    }

    public void setmLocalInvitation(LocalInvitation mLocalInvitation) {
        this.mLocalInvitation = mLocalInvitation;
    }

    public RemoteInvitation getmRemoteInvitation() {
        return mRemoteInvitation;
    }

    public void setmRemoteInvitation(RemoteInvitation mRemoteInvitation) {
        this.mRemoteInvitation = mRemoteInvitation;
    }
}
