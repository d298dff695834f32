/*
 * Callback that stops the play animation on the voice view it was built with.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.im.view.NewImChatVoiceView

internal class RunVoiceViewAction(private val view: NewImChatVoiceView) : () -> Unit {
    override fun invoke() {
        view.stopPlayAnimation()
    }
}
