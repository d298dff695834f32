/*
 * Stores the given seconds as LiveManager's balanceSeconds. This overwrites any earlier value,
 * such as the call time written by AcceptCallVoiceAction.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal object LiveDurationAction : (Int) -> Unit {
    override fun invoke(seconds: Int) {
        applyLiveDuration(seconds)
    }

    private fun applyLiveDuration(seconds: Int) {
        LiveManager.getInstance().balanceSeconds = seconds
    }
}
