/*
 * Success callback for a sent text. It appends the message to the list, resets the voice UI and
 * clears the input box so the same text is not left for resending.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import android.widget.EditText
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.belvelor.xiaoyu.R

internal class SendTextAppendMessage(private val activity: NewImChatActivity) : (IMMessage) -> Unit {
    override fun invoke(msg: IMMessage) {
        activity.messageList?.add(msg)
        activity.resetVoiceUi()
        activity.findViewById<EditText>(R.id.im_chat_edit).setText("")
    }
}
