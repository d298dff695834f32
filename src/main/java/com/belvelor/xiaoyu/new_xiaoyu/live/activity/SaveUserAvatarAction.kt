/*
 * Despite its name, this stores nothing. It sends live text message code 6 with the anchor uid,
 * the current channel, and 1 for an anchor or 0 otherwise, and passes MsgSentAction as the final
 * callback.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveSendMsgManager

internal object SaveUserAvatarAction : (Any?) -> Unit {
    override fun invoke(avatar: Any?) {
        saveUserAvatar(avatar)
    }

    private fun saveUserAvatar(avatar: Any?) {
        // The received value is cast with as?, so a value that is not a String is sent as null.
        LiveSendMsgManager.instance.sendLiveMsgText(
            6,
            null,
            if (LiveManager.getInstance().isAnchor) 1 else 0,
            LiveManager.getInstance().anchorUid,
            avatar as? String,
            null,
            null,
            null,
            null,
            null,
            null,
            LiveManager.getInstance().channelName,
            null,
            MsgSentAction
        )
    }
}
