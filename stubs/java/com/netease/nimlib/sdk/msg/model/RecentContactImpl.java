// Stand-in for the NetEase IM (NIM) SDK: the recent-contact record the in-process replacement keeps per account.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContactImpl implements RecentContact {
    public String contactId;
    public String fromAccount;
    public SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    public String recentMessageId;
    public MsgTypeEnum msgType;
    public MsgStatusEnum msgStatus;
    public String content;
    public MsgAttachment attachment;
    public long time;
    public int unreadCount;
    public long tag;

    public RecentContactImpl copy() {
        RecentContactImpl r = new RecentContactImpl();
        r.contactId = contactId;
        r.fromAccount = fromAccount;
        r.sessionType = sessionType;
        r.recentMessageId = recentMessageId;
        r.msgType = msgType;
        r.msgStatus = msgStatus;
        r.content = content;
        // The attachment object is shared with the original, not duplicated.
        r.attachment = attachment;
        r.time = time;
        r.unreadCount = unreadCount;
        r.tag = tag;
        return r;
    }

    /** takes the last message of the conversation */
    public void update(IMMessage m) {
        // contactId, unreadCount and tag keep their values; every other field is replaced by the
        // message's.
        fromAccount = m.getFromAccount();
        sessionType = m.getSessionType();
        recentMessageId = m.getUuid();
        msgType = m.getMsgType();
        msgStatus = m.getStatus();
        content = m.getContent();
        attachment = m.getAttachment();
        time = m.getTime();
    }

    @Override public String getContactId() { return contactId; }
    @Override public String getFromAccount() { return fromAccount; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getRecentMessageId() { return recentMessageId; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public MsgStatusEnum getMsgStatus() { return msgStatus; }
    @Override public String getContent() { return content; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public long getTime() { return time; }
    @Override public int getUnreadCount() { return unreadCount; }
    @Override public long getTag() { return tag; }
    @Override public void setTag(long tag) { this.tag = tag; }
}
