/*
 * Shows the outcome of accepting a call as a short toast, with the same messages and behavior as
 * CallVoiceAcceptToast.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal object UserProfileAcceptCallResult : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ToastUtils.instance.showShortToast("接受呼叫成功")
        } else {
            ToastUtils.instance.showShortToast("接受呼叫失败")
        }
    }
}
