/*
 * No-argument callback that, when invoked, only delegates to promptMarkVoice on the shared
 * LiveManager instance.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal object CloseLiveVoiceAction : () -> Unit {
    override fun invoke() {
        closeVoice()
    }

    private fun closeVoice() {
        LiveManager.getInstance().promptMarkVoice()
    }
}
