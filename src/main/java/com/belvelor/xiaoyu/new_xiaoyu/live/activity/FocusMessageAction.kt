/*
 * Builds a tip from the passed value, the phrase 关注了 and LiveManager's liveTitle, and posts it to
 * the activity; a null value prints as "null".
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

class FocusMessageAction(private val activity: NewLiveActivity) : (Any?) -> Unit {
    fun showFocusMessage(it: Any?) {
        NewLiveActivity.postTipMessage(
            activity,
            "$it 关注了 " + LiveManager.getInstanceLazy().liveTitle
        )
    }

    override fun invoke(p1: Any?) {
        showFocusMessage(p1)
    }
}
