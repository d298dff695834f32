/*
 * Asks LiveUserManager.connectVoice to connect to the offer's channel. It passes
 * AcceptCallVoiceAction, bound to the same voice and activity, and ReportCallErrorAction as
 * callbacks; which of them runs is decided inside connectVoice.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveOpenVoice
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveUserManager

internal class RequestCallVoiceAction(
    private val voice: LiveOpenVoice,
    private val activity: NewLiveActivity
) : () -> Unit {
    override fun invoke() {
        requestCallVoice()
    }

    private fun requestCallVoice() {
        LiveUserManager.getInstance().connectVoice(
            voice.channel,
            AcceptCallVoiceAction(voice, activity),
            ReportCallErrorAction
        )
    }
}
