/*
 * Callback that SaveUserAvatarAction hands to sendLiveMsgText. It accepts a nullable LiveMsgBean
 * and ignores it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveMsgBean

internal object MsgSentAction : (LiveMsgBean?) -> Unit {
    override fun invoke(msg: LiveMsgBean?) {
        onMsgSent(msg)
    }

    private fun onMsgSent(msg: LiveMsgBean?) {}
}
