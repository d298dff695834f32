/*
 * Callback that asks the chat activity to refresh its live status.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

internal class InvokeShowMoreAction(private val activity: NewImChatActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshLiveStatus()
    }
}
