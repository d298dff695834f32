/*
 * Shows a short toast for the outcome of accepting a voice call, with the success or failure
 * message picked by the flag.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal object CallVoiceAcceptToast : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ToastUtils.instance.showShortToast("接受呼叫成功")
        } else {
            ToastUtils.instance.showShortToast("接受呼叫失败")
        }
    }
}
