/*
 * Long toast with the hang-up success or failure message, the same behavior as
 * CallVoiceHangUpResult; ConfirmHangUpAction uses it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal object HangUpResultToast : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) ToastUtils.instance.showLongToast("挂断成功") else ToastUtils.instance.showLongToast("挂断失败")
    }
}
