/*
 * Updates the voice-call microphone controls after an attempt to turn the microphone on or off.
 * The constructor's open value says which way was asked for, and the invoked Boolean says whether
 * the attempt worked. On success, the icon's selected state and its label follow open, and a toast
 * confirms the change.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal class VoiceMicrophoneAction(
    private val open: Boolean,
    private val activity: NewImChatActivity
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onMicrophoneChanged(it)
    }

    private fun onMicrophoneChanged(success: Boolean) {
        // A failed attempt leaves the icon and label unchanged and only shows a toast.
        if (!success) {
            ToastUtils.showShortToast("麦克风失败")
            return
        }
        // A selected icon marks the microphone as on, so open true gives isSelected true.
        if (open) {
            activity.findViewById<ImageView>(R.id.im_chat_voice_microphone).isSelected = true
            // string resource for the label shown while the microphone is on
            activity.findViewById<TextView>(R.id.im_chat_voice_microphone_tv).text =
                AppUtils.getString(2131820750)
            ToastUtils.showShortToast("开麦成功，现在对方可听到您的声音")
        } else {
            activity.findViewById<ImageView>(R.id.im_chat_voice_microphone).isSelected = false
            // string resource for the label shown while the microphone is off
            activity.findViewById<TextView>(R.id.im_chat_voice_microphone_tv).text =
                AppUtils.getString(2131820749)
            ToastUtils.showShortToast("闭麦成功，对方现在无法听到您的声音")
        }
    }
}
