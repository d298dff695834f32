/*
 * Opens the answer history screen for the user on the other side of the chat, passing that user's
 * id as text and their nickname.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.activity.ask.NewMyAnswerHistoryActivity

internal class OpenAnswerHistoryAction(private val activity: NewImChatActivity) : () -> Unit {
    override fun invoke() {
        // Returns without navigating if the opposite user, its user object, the id or the nickname
        // is null.
        val userId = activity.oppositeUser?.user?.id?.toString() ?: return
        val nickName = activity.oppositeUser?.user?.nickname ?: return
        NewMyAnswerHistoryActivity.startWithUserName(activity, userId, nickName)
    }
}
