/*
 * Forwards a nullable status to notifyVoiceError under code 11 for the current channel, as text: a
 * status of 3 becomes "3", and null becomes an empty string.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveUserManager

internal object ReportCallStatusAction : (Int?) -> Unit {
    override fun invoke(status: Int?) {
        reportCallStatus(status)
    }

    private fun reportCallStatus(status: Int?) {
        // Nothing is reported when channelName is null.
        LiveUserManager.getInstance().notifyVoiceError(
            LiveManager.getInstance().channelName ?: return,
            11,
            status?.toString() ?: ""
        )
    }
}
