/*
 * Callback that makes the chat activity reload its messages.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

internal class TriggerCallAction(private val activity: NewImChatActivity) : () -> Unit {
    override fun invoke() { activity.reloadMessages() }
}
