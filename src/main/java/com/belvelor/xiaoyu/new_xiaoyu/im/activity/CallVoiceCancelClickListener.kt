/*
 * Handles the cancel button of the voice-call dialog. When isOutgoing is true, the pending call
 * invitation is withdrawn. Otherwise the incoming call is refused. The activity's call dialog is
 * closed either way.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.im.view.CallVoiceDialog

class CallVoiceCancelClickListener internal constructor(
    private val isOutgoing: Boolean,
    private val activity: NewImChatActivity
) : CallVoiceDialog.OnCancelClickListener {
    override fun onClick() {
        if (isOutgoing) {
            // The leading parameter keeps its default value
            ImChatVoiceManager.getInstance().cancelCallInvitation(
                onResult = CallVoiceCancelResult(activity)
            )
        } else {
            // The outcome of the refusal is shown as a long toast by CallVoiceHangUpResult.
            ImChatVoiceManager.getInstance().refuseIncomingCall(
                CallVoiceHangUpResult
            )
        }
        // Runs right after the request is issued, without waiting for its result. For outgoing
        // calls, CallVoiceCancelResult dismisses again once the result arrives. The ?. skips this
        // when the dialog field is null.
        activity.callVoiceDialog?.dismiss()
    }
}
