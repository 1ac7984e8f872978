/*
 * Wraps an Agora RTM LocalInvitation reference, which is kept as given with no null check and
 * exposed only through a getter.
 */
package com.s.video.mature.agroa.event;

import io.agora.rtm.LocalInvitation;

public class LocalInvitationAcceptedEvent {

    private LocalInvitation localInvitation;

    public LocalInvitationAcceptedEvent(LocalInvitation localInvitation) {
        this.localInvitation = localInvitation;
    }

    public LocalInvitation getLocalInvitation() {
        return localInvitation;
    }
}
