/*
 * Sends a recorded audio file and its duration to the activity's current account through
 * ImSendMsgUtils. On success, SendVoiceAppendMessage adds the message and scrolls the list, and
 * SendVoiceIgnoreProgress receives the int callback and discards it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.im.utils.ImSendMsgUtils
import java.io.File

internal class SendVoiceMessageAction(
    private val activity: NewImChatActivity,
    private val file: File,
    private val duration: Long
) : () -> Unit {
    override fun invoke() {
        // currentAccount is read when the action runs, not when it is built, so a later change of
        // account is picked up.
        ImSendMsgUtils.getInstance()
            .sendAudio(
                activity.currentAccount,
                file,
                duration,
                SendVoiceAppendMessage(activity),
                SendVoiceIgnoreProgress
            )
    }
}
