// Stand-in for the NetEase IM (NIM) SDK: sending, history, recent contacts and unread counts of the in-process replacement.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Forwards every call to NimServer.get(), the in-process replacement, instead of to an IM server.
 */
public class MsgService {
    /** no session is open: every incoming message counts as unread */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";

    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        return NimServer.get().send(msg, resend);
    }

    /** the open chat: its messages don't count as unread */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimServer.get().setChattingAccount(account);
    }

    public int getTotalUnreadCount() {
        return NimServer.get().getTotalUnreadCount();
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimServer.get().registerCustomAttachmentParser(parser);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimServer.get().clearUnreadCount(account);
    }

    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return NimServer.get().pullMessageHistory(anchor, limit, persist);
    }

    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist, boolean persistClear) {
        // persistClear is ignored.
        return NimServer.get().pullMessageHistory(anchor, limit, persist);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return NimServer.get().queryMessageListEx(anchor, direction, limit, asc);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return NimServer.get().queryMessageListByType(type, anchor, limit);
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimServer.get().clearChattingHistory(account);
    }

    /**
     * sync is ignored.
     */
    public void clearServerHistory(String account, boolean sync) {
        NimServer.get().clearServerHistory(account);
    }

    public void clearServerHistory(String account, SessionTypeEnum sessionType) {
        NimServer.get().clearServerHistory(account);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimServer.get().queryRecentContacts();
    }

    public void deleteRecentContact(RecentContact recent) {
        NimServer.get().deleteRecentContact(recent);
    }

    public void updateRecent(RecentContact recent) {
        NimServer.get().updateRecent(recent);
    }

    public void clearMsgDatabase(boolean clearRecent) {
        NimServer.get().clearMsgDatabase(clearRecent);
    }
}
