/*
 * Leaves the live room for one activity. The RTC channel is left first, and then
 * NewLiveActivity.exitLiveRoom runs for that activity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal class LeaveLiveAction(private val activity: NewLiveActivity) : () -> Unit {
    override fun invoke() {
        leaveLive()
    }

    private fun leaveLive() {
        LiveManager.getInstance().leaveRtcChannel()
        NewLiveActivity.exitLiveRoom(activity)
    }
}
