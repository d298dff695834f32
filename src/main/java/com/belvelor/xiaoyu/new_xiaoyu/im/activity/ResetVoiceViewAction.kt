/*
 * Stops the play animation on the chat activity's voice view, and does nothing when the activity
 * has no voice view.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatVoiceView

internal class ResetVoiceViewAction(
    private val activity: NewImChatActivity
) : () -> Unit {
    override fun invoke() {
        val view: NewImChatVoiceView? = NewImChatActivity.getVoiceView(activity)
        view?.stopPlayAnimation()
    }
}
