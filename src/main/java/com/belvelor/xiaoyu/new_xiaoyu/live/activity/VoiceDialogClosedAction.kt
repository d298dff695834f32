/*
 * Callback given to LiveVoiceDialog as onResult. Invoking it calls
 * NewLiveActivity.startCallVoiceFor on the bound activity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal class VoiceDialogClosedAction(private val activity: NewLiveActivity) : () -> Unit {
    override fun invoke() {
        onVoiceDialogClosed()
    }

    private fun onVoiceDialogClosed() {
        NewLiveActivity.startCallVoiceFor(activity)
    }
}
