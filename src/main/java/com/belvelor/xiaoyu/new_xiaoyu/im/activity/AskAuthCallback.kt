/*
 * Handles the server reply to an authorization request on the chat screen: a status of 0 toggles
 * the activity's callee-ready flag, any server message is shown as a long toast, and onDone then
 * runs.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.AskAuthBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal class AskAuthCallback(
    private val onDone: () -> Unit,
    private val activity: NewImChatActivity
) : ApiObserver<AskAuthBean>() {
    override fun onStart() {
    }

    override fun onData(bean: AskAuthBean?) {
        if (bean != null && bean.status == 0) {
            NewImChatActivity.setCalleeReady(activity, !NewImChatActivity.isCalleeReady(activity))
        }
        bean?.let { value -> value.msg?.let { ToastUtils.showLongToast(it) } }
        // This runs even when bean is null or its status is nonzero.
        onDone()
    }

    override fun onFailure(e: Throwable) {
    }
}
