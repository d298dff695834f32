package com.belvelor.xiaoyu.new_xiaoyu.im.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Registered with the IM SDK: turns a received custom attachment's JSON into a CustomAttachment.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String attach) {
        return new CustomAttachment(attach);
    }
}
