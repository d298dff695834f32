/*
 * Accepts each LiveMsgBean passed to it and does nothing with it, so invoking it has no side
 * effects.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean

internal object AnchorLiveMessageHandler : (LiveMsgBean) -> Unit {
    override fun invoke(it: LiveMsgBean) {
        onMessage(it)
    }

    private fun onMessage(message: LiveMsgBean) {}
}
