/*
 * Message callback that appends the message to the activity's list and resets the voice input UI;
 * if the list is null, only the reset runs.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

internal class CommitVoiceLogAddMessage(private val activity: NewImChatActivity) : (IMMessage) -> Unit {
    override fun invoke(msg: IMMessage) {
        activity.messageList?.add(msg)
        activity.resetVoiceUi()
    }
}
