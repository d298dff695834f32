/*
 * After an image message is sent, adds it to the activity's message list if that list exists, then
 * resets the voice UI and scrolls the chat to the bottom.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

internal class SendImImageCallback(
    private val activity: NewImChatActivity
) : (IMMessage) -> Unit {
    override fun invoke(it: IMMessage) {
        onImageSent(it)
    }

    private fun onImageSent(message: IMMessage) {
        NewImChatActivity.getMessageList(activity)?.add(message)
        NewImChatActivity.resetVoiceUi(activity)
        NewImChatActivity.scrollToBottom(activity)
    }
}
