/*
 * Joins the RTC channel of roomId using the token from joinInfo rather than liveInfo. A uid that
 * is not an Int is passed on as null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal object UserJoinAction : (Any?) -> Unit {
    override fun invoke(uid: Any?) {
        startJoinLive(uid)
    }

    private fun startJoinLive(uid: Any?) {
        LiveManager.getInstance().joinRtcChannel(
            LiveManager.getInstance().joinInfo?.item?.token,
            LiveManager.getInstance().roomId,
            uid as? Int
        )
    }
}
