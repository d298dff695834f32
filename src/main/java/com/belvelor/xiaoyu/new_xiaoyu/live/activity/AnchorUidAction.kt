/*
 * Stores a value passed as Any? into LiveManager's anchorUid, casting to Int?, so null stays null
 * and a non-Int value throws ClassCastException.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

object AnchorUidAction : (Any?) -> Unit {
    fun applyUid(it: Any?) {
        val lmanager = LiveManager.getInstanceLazy()
        lmanager.anchorUid = (
            it as Int?
        )
    }

    override fun invoke(p1: Any?) {
        applyUid(p1)
    }
}
