/*
 * Success callback for a sent voice message: appends it to the list, resets the voice UI and
 * scrolls to the bottom so the new message is visible.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

internal class SendVoiceAppendMessage(private val activity: NewImChatActivity) : (IMMessage) -> Unit {
    override fun invoke(msg: IMMessage) {
        activity.messageList?.add(msg)
        activity.resetVoiceUi()
        activity.scrollToBottom()
    }
}
