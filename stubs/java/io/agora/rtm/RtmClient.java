// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: a client that logs in under a user id with the
// in-process RtmNetwork, asks which peers are online, sends call invitations (getRtmCallManager) and makes channels.
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    private final String appId;
    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    /** Set while logged in. */
    private String userId;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        RtmNetwork.enter(context);
        return new RtmClient(appId, listener);
    }

    /**
     * The token is never checked in this stub. The SDK validates it when the project has an app
     * certificate and fails the login for an invalid token.
     */
    public void login(String token, final String userId, ResultCallback<Void> callback) {
        int error = 0;
        if (appId == null || appId.isEmpty()) error = RtmStatusCode.LoginError.LOGIN_ERR_INVALID_APP_ID;
        else if (userId == null || userId.trim().isEmpty()) error = RtmStatusCode.LoginError.LOGIN_ERR_INVALID_ARGUMENT;
        RtmClient replaced = null;
        synchronized (RtmNetwork.LOCK) {
            if (error == 0 && this.userId != null) {
                RtmNetwork.fail(callback, RtmStatusCode.LoginError.LOGIN_ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            if (error == 0) {
                replaced = RtmNetwork.ONLINE.get(userId);
                if (replaced != null) replaced.goOffline();
                this.userId = userId;
                RtmNetwork.ONLINE.put(userId, this);
            }
        }
        notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTING,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN);
        if (error != 0) {
            RtmNetwork.fail(callback, error, "login failed");
            notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_FAILURE);
            return;
        }
        if (replaced != null) {
            // The same user id logged in elsewhere: the older session is aborted.
            replaced.notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
        }
        RtmNetwork.succeed(callback, null);
        notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (userId == null) {
                RtmNetwork.fail(callback, RtmStatusCode.LogoutError.LOGOUT_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            goOffline();
        }
        RtmNetwork.succeed(callback, null);
        notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (userId == null) {
                RtmNetwork.fail(callback,
                        RtmStatusCode.QueryPeersOnlineStatusError.QUERY_PEERS_ONLINE_STATUS_ERR_USER_NOT_LOGGED_IN,
                        "not logged in");
                return;
            }
            if (peerIds == null || peerIds.isEmpty()) {
                RtmNetwork.fail(callback,
                        RtmStatusCode.QueryPeersOnlineStatusError.QUERY_PEERS_ONLINE_STATUS_ERR_INVALID_ARGUMENT,
                        "no peer ids");
                return;
            }
            Map<String, Boolean> status = new HashMap<>();
            for (String peerId : peerIds) status.put(peerId, RtmNetwork.ONLINE.containsKey(peerId));
            RtmNetwork.succeed(callback, status);
        }
    }

    /** Null for an empty channel id, as the SDK answers for an invalid one. */
    /** Ends this client: it leaves its channels and goes offline. */
    public void release() {
        synchronized (RtmNetwork.LOCK) {
            if (userId != null) goOffline();
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty()) return null;
        return new RtmChannel(this, channelId, channelListener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    String userId() {
        return userId;
    }

    /** Under LOCK: the network this client was logged in to is gone. */
    void forget() {
        userId = null;
    }

    void notifyState(final int state, final int reason) {
        // Listeners run on the main looper here. The SDK calls them on a thread of its own rather
        // than on the UI thread.
        if (listener != null) RtmNetwork.post(() -> listener.onConnectionStateChanged(state, reason));
    }

    /** Under LOCK: drops this client from the network; its channels and invitations end for the peers. */
    private void goOffline() {
        RtmNetwork.ONLINE.remove(userId);
        for (List<RtmChannel> members : new ArrayList<>(RtmNetwork.CHANNELS.values())) {
            for (RtmChannel channel : new ArrayList<>(members)) {
                if (channel.client() == this) channel.removeMember();
            }
        }
        for (LocalInvitation invitation : new ArrayList<>(RtmNetwork.PENDING)) {
            if (invitation.caller == this) {
                invitation.fail(RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_NOT_LOGGEDIN, false, true);
            } else if (invitation.remote != null && invitation.remote.callee == this) {
                invitation.fail(RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE, true, false);
            }
        }
        userId = null;
    }
}
