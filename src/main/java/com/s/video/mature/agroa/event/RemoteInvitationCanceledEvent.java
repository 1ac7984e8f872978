/*
 * Carries no data, so receivers can act only on the event's type.
 */
package com.s.video.mature.agroa.event;

public class RemoteInvitationCanceledEvent {

    public RemoteInvitationCanceledEvent() {

    }
}
