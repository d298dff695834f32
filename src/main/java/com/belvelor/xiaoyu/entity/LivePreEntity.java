package com.belvelor.xiaoyu.entity;

import java.io.Serializable;

/**
 * Whom a gift goes to, handed to LiveGiftBottomActivity as the "liveEntity" extra: the live
 * channel and anchor uid from a live or call (MarkVoiceActivity), or only the user id from a
 * talent page (NewTalentDetailActivity). The gift screen reads it as liveId/anchorId.
 */
public class LivePreEntity implements Serializable {
    private String channel;
    private Integer uid;
    private Integer userId;

    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public Integer getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public Integer getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }

    /** The live channel, null outside a live. */
    public String getLiveId() { return channel; }

    /** The receiver: the anchor of the live, else the talent. */
    public Integer getAnchorId() { return uid != null ? uid : userId; }
}
