// Stand-in for Agora RTM 1.x (io.agora.rtm), in-process replacement: one client's handle on a channel of the in-process
// RtmNetwork; members learn of joins and leaves, and a message goes to every other member.
package io.agora.rtm;

import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private boolean joined;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (client.userId() == null) {
                RtmNetwork.fail(callback, RtmStatusCode.JoinChannelError.JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (joined) {
                RtmNetwork.fail(callback, RtmStatusCode.JoinChannelError.JOIN_CHANNEL_ERR_ALREADY_JOINED, "already joined");
                return;
            }
            joined = true;
            List<RtmChannel> members = RtmNetwork.members(channelId);
            members.add(this);
            RtmNetwork.succeed(callback, null);
            final RtmChannelMember me = new RtmChannelMember(client.userId(), channelId);
            for (final RtmChannel other : members) {
                if (other != this && other.listener != null) RtmNetwork.post(() -> other.listener.onMemberJoined(me));
            }
            countChanged(members);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (client.userId() == null) {
                RtmNetwork.fail(callback, RtmStatusCode.LeaveChannelError.LEAVE_CHANNEL_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!joined) {
                RtmNetwork.fail(callback, RtmStatusCode.LeaveChannelError.LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            removeMember();
            RtmNetwork.succeed(callback, null);
        }
    }

    /**
     * The options argument is ignored in this stub, unlike the Agora RTM SDK, where
     * SendMessageOptions sets how the message is sent, such as whether it is kept as history.
     */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (RtmNetwork.LOCK) {
            if (client.userId() == null) {
                RtmNetwork.fail(callback, RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!joined) {
                RtmNetwork.fail(callback, RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL, "not in channel");
                return;
            }
            if (message == null) {
                RtmNetwork.fail(callback, RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_INVALID_MESSAGE, "no message");
                return;
            }
            final RtmChannelMember from = new RtmChannelMember(client.userId(), channelId);
            for (final RtmChannel other : RtmNetwork.members(channelId)) {
                if (other == this || other.listener == null) continue;
                final RtmMessage copy = message.copy();
                RtmNetwork.post(() -> other.listener.onMessageReceived(copy, from));
            }
            RtmNetwork.succeed(callback, null);
        }
    }

    /** Ends this handle: it leaves its channel if it is still in it. */
    public void release() {
        synchronized (RtmNetwork.LOCK) {
            if (joined) removeMember();
        }
    }

    RtmClient client() {
        return client;
    }

    /** Under LOCK: takes this handle out of its channel and tells the members left behind. */
    void removeMember() {
        joined = false;
        List<RtmChannel> members = RtmNetwork.members(channelId);
        members.remove(this);
        final RtmChannelMember me = new RtmChannelMember(client.userId(), channelId);
        for (final RtmChannel other : members) {
            if (other.listener != null) RtmNetwork.post(() -> other.listener.onMemberLeft(me));
        }
        countChanged(members);
        if (members.isEmpty()) RtmNetwork.CHANNELS.remove(channelId);
    }

    private static void countChanged(List<RtmChannel> members) {
        final int count = members.size();
        for (final RtmChannel member : members) {
            if (member.listener != null) RtmNetwork.post(() -> member.listener.onMemberCountUpdated(count));
        }
    }
}
