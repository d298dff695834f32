/*
 * Callback that turns voice calling back on in the chat activity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

internal class CallVoiceEnableAction(private val activity: NewImChatActivity) : () -> Unit {
    override fun invoke() {
        activity.enableVoiceCall(true)
    }
}
