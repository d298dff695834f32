/*
 * Joins the RTC channel named by LiveManager's roomId, using the token from liveInfo. The uid
 * arrives untyped, and anything that is not an Int is passed on as null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal object AnchorJoinAction : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        startAnchorLive(param)
    }

    private fun startAnchorLive(uid: Any?) {
        LiveManager.getInstance().joinRtcChannel(
            LiveManager.getInstance().liveInfo?.item?.token,
            LiveManager.getInstance().roomId,
            uid as? Int
        )
    }
}
