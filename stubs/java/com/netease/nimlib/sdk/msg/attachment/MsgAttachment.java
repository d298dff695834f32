// Stand-in for the NetEase IM (NIM) SDK: a message attachment, carried between clients as JSON.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
