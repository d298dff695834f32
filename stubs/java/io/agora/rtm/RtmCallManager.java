// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: call invitations between two logged-in clients of
// this process. Each step fires the paired callbacks on both sides: sent -> onRemoteInvitationReceived (callee) and
// onLocalInvitationReceivedByPeer (caller); accept, refuse and cancel end the invitation on both sides; an offline
// callee or a logout fails it.
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(client, calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (invitation == null || invitation.calleeId == null || invitation.calleeId.isEmpty()) {
                RtmNetwork.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "no callee");
                return;
            }
            if (invitation.state != RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_IDLE) {
                RtmNetwork.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_SENT, "already sent");
                return;
            }
            invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_SENT_TO_REMOTE;
            // Nothing here ever expires a pending invitation. In the SDK, an invitation the callee
            // leaves unanswered ends by itself with an expiry failure.
            RtmNetwork.PENDING.add(invitation);
            RtmNetwork.succeed(callback, null);
            if (client.userId() == null) {
                invitation.fail(RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_NOT_LOGGEDIN, true, false);
                return;
            }
            RtmClient callee = RtmNetwork.ONLINE.get(invitation.calleeId);
            if (callee == null) {
                invitation.fail(RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE, true, false);
                return;
            }
            final RemoteInvitation remote = new RemoteInvitation(invitation, callee);
            invitation.remote = remote;
            invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_RECEIVED_BY_REMOTE;
            final RtmCallEventListener calleeListener = callee.getRtmCallManager().listener;
            if (calleeListener != null) RtmNetwork.post(() -> calleeListener.onRemoteInvitationReceived(remote));
            if (listener != null) {
                final RtmCallEventListener callerListener = listener;
                RtmNetwork.post(() -> callerListener.onLocalInvitationReceivedByPeer(invitation));
            }
        }
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (!checkPending(invitation, callback)) return;
            end(invitation, RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_CANCELED);
            RtmNetwork.succeed(callback, null);
            final RtmCallEventListener callerListener = invitation.caller.getRtmCallManager().listener;
            if (callerListener != null) RtmNetwork.post(() -> callerListener.onLocalInvitationCanceled(invitation));
            final RemoteInvitation remote = invitation.remote;
            final RtmCallEventListener calleeListener = remote == null ? null : remote.callee.getRtmCallManager().listener;
            if (calleeListener != null) RtmNetwork.post(() -> calleeListener.onRemoteInvitationCanceled(remote));
        }
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, true);
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, false);
    }

    RtmCallEventListener listener() {
        return listener;
    }

    private void answer(final RemoteInvitation invitation, ResultCallback<Void> callback, final boolean accept) {
        synchronized (RtmNetwork.LOCK) {
            if (invitation == null) {
                RtmNetwork.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "no invitation");
                return;
            }
            final LocalInvitation local = invitation.local;
            if (!checkPending(local, callback)) return;
            end(local, accept ? RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_ACCEPTED_BY_REMOTE
                    : RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_REFUSED_BY_REMOTE);
            RtmNetwork.succeed(callback, null);
            final RtmCallEventListener calleeListener = invitation.callee.getRtmCallManager().listener;
            if (calleeListener != null) {
                RtmNetwork.post(() -> {
                    if (accept) calleeListener.onRemoteInvitationAccepted(invitation);
                    else calleeListener.onRemoteInvitationRefused(invitation);
                });
            }
            final RtmCallEventListener callerListener = local.caller.getRtmCallManager().listener;
            if (callerListener != null) {
                RtmNetwork.post(() -> {
                    // The response is always an empty string in this stub. The SDK passes the text
                    // the callee set on the RemoteInvitation with setResponse before answering.
                    if (accept) callerListener.onLocalInvitationAccepted(local, "");
                    else callerListener.onLocalInvitationRefused(local, "");
                });
            }
        }
    }

    private static boolean checkPending(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (invitation == null) {
            RtmNetwork.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_INVALID_ARGUMENT, "no invitation");
            return false;
        }
        if (invitation.isPending()) return true;
        int code;
        if (invitation.state == RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_IDLE) {
            code = RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_NOT_STARTED;
        } else if (invitation.state == RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_ACCEPTED_BY_REMOTE) {
            code = RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_ACCEPT;
        } else {
            code = RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_END;
        }
        RtmNetwork.fail(callback, code, "invitation not pending");
        return false;
    }

    private static void end(LocalInvitation invitation, int state) {
        invitation.state = state;
        RtmNetwork.PENDING.remove(invitation);
    }
}
