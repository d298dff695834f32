/*
 * Wraps one IM message so a chat list can tell incoming messages from outgoing ones.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.bean

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

data class NewImChatBean(
    var message: IMMessage? = null
) {
    fun isReceivedMessage(): Boolean {
        // With no message set, this returns false.
        return message?.direct == MsgDirectionEnum.In
    }

}
