/*
 * Reports a call error in two steps. It first sends live message code 7 to the anchor uid, with 1
 * when the user is the anchor and 0 otherwise. It then passes the error text to notifyVoiceError
 * with code 12.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveSendMsgManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveUserManager

internal object ReportCallErrorAction : (String) -> Unit {
    override fun invoke(error: String) {
        reportCallError(error)
    }

    private fun reportCallError(error: String) {
        LiveSendMsgManager.instance.sendLiveMsg(
            7,
            LiveManager.getInstance().anchorUid,
            if (LiveManager.getInstance().isAnchor) 1 else 0
        )
        // If channelName is null, the early return skips this report, but the message above has
        // already been sent.
        LiveUserManager.getInstance().notifyVoiceError(
            LiveManager.getInstance().channelName ?: return,
            12,
            error
        )
    }
}
