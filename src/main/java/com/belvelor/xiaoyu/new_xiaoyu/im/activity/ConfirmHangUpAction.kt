/*
 * Confirm action for the hang-up dialog. It refuses the incoming call and closes the dialog at
 * once, while HangUpResultToast reports the outcome later as a toast.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog

internal object ConfirmHangUpAction : (ConfirmDialog) -> Unit {
    override fun invoke(dialog: ConfirmDialog) {
        ImChatVoiceManager.getInstance().refuseIncomingCall(HangUpResultToast)
        dialog.dismiss()
    }
}
