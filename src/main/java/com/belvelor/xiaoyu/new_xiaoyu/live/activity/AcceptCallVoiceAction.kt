/*
 * Starts an accepted voice call for one activity. It copies the call's channel and time into
 * LiveManager, hands SpHelper the UserId and UserAvatar keys with their callbacks, then starts the
 * voice timer, notifies the activity, and starts the balance and send timers.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveOpenVoice
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.SpHelper

internal class AcceptCallVoiceAction(
    private val voice: LiveOpenVoice,
    private val activity: NewLiveActivity
) : () -> Unit {
    override fun invoke() {
        acceptCallVoice()
    }

    private fun acceptCallVoice() {
        // channelName is set first because SaveUserAvatarAction reads it when it sends its
        // message.
        LiveManager.getInstance().channelName = voice.channel
        LiveManager.getInstance().balanceSeconds = voice.time
        SpHelper.instance.getValue("UserId", 0, SaveUserIdAction)
        SpHelper.instance.getValue("UserAvatar", "", SaveUserAvatarAction)
        LiveManager.getInstance().startVoiceTimer()
        NewLiveActivity.notifyCallStarted(activity)
        LiveManager.getInstance().startBalanceTimer()
        LiveManager.getInstance().startSendTimer()
    }
}
