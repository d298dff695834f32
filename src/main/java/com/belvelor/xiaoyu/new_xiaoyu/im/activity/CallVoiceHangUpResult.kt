/*
 * Shows the outcome of refusing an incoming call as a long toast; CallVoiceCancelClickListener
 * uses it for incoming calls.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal object CallVoiceHangUpResult : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ToastUtils.instance.showLongToast("挂断成功")
        } else {
            ToastUtils.instance.showLongToast("挂断失败")
        }
    }
}
