/*
 * Opens a live-room uri only when no voice call is busy or in a channel and no live session is
 * running. A running live session shows a toast instead. The context must be a FragmentActivity
 * that is not finishing. Then the open call is passed as the callback to
 * RxPermissionsUtils.requestWriteStorage. requestCode is not read.
 */
package com.belvelor.xiaoyu.entity.uri

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.utils.CommonUtils

class LiveUriBean : BaseUriBean() {
    public override fun handleUri() {
        if (ImChatVoiceManager.getInstance().isBusy) {
            return
        }
        //检测通话状态
        if (ImChatVoiceManager.isInChannel) {
            return
        }

        val isRunning = LiveManager.isLiveRunning()
        if (isRunning) {
            ToastUtils.showToast("正在直播间中")
            return
        }

        // The busy and live checks above run even when no context is set.
        val context = context ?: return
        if (context is Activity) {
            if ((context as Activity).isFinishing) return

        }
        // Any context that is not a FragmentActivity becomes null here, so the let block is
        // skipped and nothing opens.
        if (context is FragmentActivity) {
            context
        } else {
            null
        }?.let {
            RxPermissionsUtils(it).requestWriteStorage {
                CommonUtils.openUriWithExtras(context, uri, null, null)
            }

        }

    }
}
