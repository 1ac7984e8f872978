// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmCallManager (the called members only): call
// invitations between RtmClients of this JVM that are logged in. Both sides hear of each step
// through their RtmCallEventListener, on RtmClient's callback thread.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RtmCallManager {
    /** Error code of the failure callbacks: the other side is not (or no longer) logged in. */
    static final int PEER_OFFLINE = 1;
    /** Error codes of this stand-in's failed calls. */
    private static final int ERR_NOT_LOGGED_IN = 2;
    private static final int ERR_NOT_PENDING = 3;

    /** Invitations sent and not yet accepted, refused, cancelled or failed. */
    private static final List<LocalInvitation> PENDING = new ArrayList<>();

    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId, this);
    }

    /** Delivers to the logged-in callee, or fails the invitation (PEER_OFFLINE) when there is none. */
    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (client.userId == null) {
                RtmClient.fail(callback, ERR_NOT_LOGGED_IN, "caller is not logged in");
                return;
            }
            RtmClient callee = RtmClient.loggedIn(invitation.getCalleeId());
            RtmClient.succeed(callback);
            if (callee == null) {
                post(l -> l.onLocalInvitationFailure(invitation, PEER_OFFLINE));
                return;
            }
            RemoteInvitation remote = new RemoteInvitation(client.userId, invitation, callee.getRtmCallManager());
            invitation.remote = remote;
            PENDING.add(invitation);
            remote.receiver.post(l -> l.onRemoteInvitationReceived(remote));
            post(l -> l.onLocalInvitationReceivedByPeer(invitation));
        }
    }

    public void acceptRemoteInvitation(RemoteInvitation remote, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (answer(remote, callback)) {
                remote.receiver.post(l -> l.onRemoteInvitationAccepted(remote));
                remote.local.sender.post(l -> l.onLocalInvitationAccepted(remote.local, null));
            }
        }
    }

    public void refuseRemoteInvitation(RemoteInvitation remote, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (answer(remote, callback)) {
                remote.receiver.post(l -> l.onRemoteInvitationRefused(remote));
                remote.local.sender.post(l -> l.onLocalInvitationRefused(remote.local, null));
            }
        }
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (invitation.remote != null && answer(invitation.remote, callback)) {
                invitation.sender.post(l -> l.onLocalInvitationCanceled(invitation));
                invitation.remote.receiver.post(l -> l.onRemoteInvitationCanceled(invitation.remote));
            }
        }
    }

    /** Ends a pending invitation and answers the call; false (and a failure) if it was not pending. */
    private static boolean answer(RemoteInvitation remote, ResultCallback<Void> callback) {
        if (remote == null || !PENDING.remove(remote.local)) {
            RtmClient.fail(callback, ERR_NOT_PENDING, "the invitation is no longer pending");
            return false;
        }
        RtmClient.succeed(callback);
        return true;
    }

    /** A client logging out fails its pending invitations on the other side. */
    static void dropInvitationsOf(RtmClient gone) {
        PENDING.removeIf(inv -> {
            if (inv.sender.client == gone) {
                inv.remote.receiver.post(l -> l.onRemoteInvitationFailure(inv.remote, PEER_OFFLINE));
                return true;
            }
            if (inv.remote.receiver.client == gone) {
                inv.sender.post(l -> l.onLocalInvitationFailure(inv, PEER_OFFLINE));
                return true;
            }
            return false;
        });
    }

    private void post(Consumer<RtmCallEventListener> callback) {
        RtmCallEventListener l = listener;
        if (l != null) {
            RtmClient.CALLBACKS.execute(() -> callback.accept(l));
        }
    }
}
