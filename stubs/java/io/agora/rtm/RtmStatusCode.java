// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: the status and error codes, with the SDK's names.
package io.agora.rtm;

public class RtmStatusCode {
    /**
     * Unlike the SDK, which also defines CONNECTION_STATE_RECONNECTING = 4, this stub has no
     * constant for state 4.
     */
    public static class ConnectionState {
        public static final int CONNECTION_STATE_DISCONNECTED = 1;
        public static final int CONNECTION_STATE_CONNECTING = 2;
        public static final int CONNECTION_STATE_CONNECTED = 3;
        public static final int CONNECTION_STATE_ABORTED = 5;
    }

    public static class ConnectionChangeReason {
        public static final int CONNECTION_CHANGE_REASON_LOGIN = 1;
        public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        public static final int CONNECTION_CHANGE_REASON_LOGIN_FAILURE = 3;
        public static final int CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT = 4;
        public static final int CONNECTION_CHANGE_REASON_INTERRUPTED = 5;
        public static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
        public static final int CONNECTION_CHANGE_REASON_BANNED_BY_SERVER = 7;
        public static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
    }

    public static class LoginError {
        public static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
        public static final int LOGIN_ERR_INVALID_APP_ID = 4;
        public static final int LOGIN_ERR_INVALID_TOKEN = 5;
        public static final int LOGIN_ERR_ALREADY_LOGIN = 8;
    }

    public static class LogoutError {
        public static final int LOGOUT_ERR_USER_NOT_LOGGED_IN = 102;
    }

    public static class QueryPeersOnlineStatusError {
        public static final int QUERY_PEERS_ONLINE_STATUS_ERR_INVALID_ARGUMENT = 1;
        public static final int QUERY_PEERS_ONLINE_STATUS_ERR_USER_NOT_LOGGED_IN = 102;
    }

    public static class JoinChannelError {
        public static final int JOIN_CHANNEL_ERR_ALREADY_JOINED = 6;
        public static final int JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN = 102;
    }

    public static class LeaveChannelError {
        public static final int LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL = 5;
        public static final int LEAVE_CHANNEL_ERR_USER_NOT_LOGGED_IN = 102;
    }

    public static class ChannelMessageError {
        public static final int CHANNEL_MESSAGE_ERR_INVALID_MESSAGE = 3;
        public static final int CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL = 5;
        public static final int CHANNEL_MESSAGE_ERR_USER_NOT_LOGGED_IN = 102;
    }

    public static class InvitationApiCallError {
        public static final int INVITATION_API_CALL_ERR_INVALID_ARGUMENT = 1;
        public static final int INVITATION_API_CALL_ERR_NOT_STARTED = 2;
        public static final int INVITATION_API_CALL_ERR_ALREADY_END = 3;
        public static final int INVITATION_API_CALL_ERR_ALREADY_ACCEPT = 4;
        public static final int INVITATION_API_CALL_ERR_ALREADY_SENT = 5;
    }

    public static class LocalInvitationError {
        public static final int LOCAL_INVITATION_ERR_PEER_OFFLINE = 1;
        public static final int LOCAL_INVITATION_ERR_NOT_LOGGEDIN = 4;
    }

    public static class RemoteInvitationError {
        public static final int REMOTE_INVITATION_ERR_PEER_OFFLINE = 1;
    }

    public static class LocalInvitationState {
        public static final int LOCAL_INVITATION_STATE_IDLE = 0;
        public static final int LOCAL_INVITATION_STATE_SENT_TO_REMOTE = 1;
        public static final int LOCAL_INVITATION_STATE_RECEIVED_BY_REMOTE = 2;
        public static final int LOCAL_INVITATION_STATE_ACCEPTED_BY_REMOTE = 3;
        public static final int LOCAL_INVITATION_STATE_REFUSED_BY_REMOTE = 4;
        public static final int LOCAL_INVITATION_STATE_CANCELED = 5;
        public static final int LOCAL_INVITATION_STATE_FAILURE = 6;
    }
}
