/*
 * Result callback for cancelling an outgoing call invitation. It shows a short success or failure
 * toast, then dismisses the activity's call dialog whatever the outcome.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal class CallVoiceCancelResult(private val activity: NewImChatActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ToastUtils.instance.showShortToast("取消成功")
        } else {
            ToastUtils.instance.showShortToast("取消失败")
        }
        activity.callVoiceDialog?.dismiss()
    }
}
