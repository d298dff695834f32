/*
 * Reports a failed speaker switch with a short toast; a successful switch changes nothing here.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal object VoiceSpeakerAction : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onSpeakerChanged(it)
    }

    private fun onSpeakerChanged(success: Boolean) {
        if (!success) {
            ToastUtils.showShortToast("扬声器失败")
        }
    }
}
