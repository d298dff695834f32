// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: the caller's side of a call invitation.
package io.agora.rtm;

public class LocalInvitation {
    final String calleeId;
    final RtmClient caller;
    private String channelId;
    private String content;
    int state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_IDLE;
    /** The callee's side, once the invitation reached an online callee. */
    RemoteInvitation remote;

    LocalInvitation(RtmClient caller, String calleeId) {
        this.caller = caller;
        this.calleeId = calleeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    boolean isPending() {
        return state == RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_SENT_TO_REMOTE
                || state == RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_RECEIVED_BY_REMOTE;
    }

    /** Under LOCK: ends a pending invitation and reports the failure to the chosen sides. */
    void fail(final int code, boolean toCaller, boolean toCallee) {
        state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_FAILURE;
        RtmNetwork.PENDING.remove(this);
        final RtmCallEventListener callerListener = caller.getRtmCallManager().listener();
        if (toCaller && callerListener != null) {
            RtmNetwork.post(() -> callerListener.onLocalInvitationFailure(this, code));
        }
        if (toCallee && remote != null) {
            final RtmCallEventListener calleeListener = remote.callee.getRtmCallManager().listener();
            if (calleeListener != null) {
                RtmNetwork.post(() -> calleeListener.onRemoteInvitationFailure(remote,
                        RtmStatusCode.RemoteInvitationError.REMOTE_INVITATION_ERR_PEER_OFFLINE));
            }
        }
    }
}
