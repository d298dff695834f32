/*
 * When the hint dialog's agree button is clicked, this opens a LiveVoiceDialog on the activity's
 * support fragment manager. The dialog is built from LiveManager's avatarUrl and joinInfo price,
 * and its onResult runs VoiceDialogClosedAction.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.dialog.LiveVoiceDialog
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ImChatVoiceHintDialog

internal class VoiceHintAgreeListener(private val activity: NewLiveActivity) : ImChatVoiceHintDialog.AgreeClickListener {
    override fun onClick() {
        // price is null when joinInfo or its item is null.
        val voiceDialog = LiveVoiceDialog(
            LiveManager.getInstance().avatarUrl,
            LiveManager.getInstance().joinInfo?.item?.price,
            onResult = VoiceDialogClosedAction(activity)
        )
        if (!voiceDialog.isAdded) {
            voiceDialog.show(activity.supportFragmentManager, "")
        }
    }
}
