/*
 * Handles the server reply to a blacklist request. On status 0 it sets the activity's top-up flag
 * and asks the IM SDK's friend service to blacklist the current chat account, and
 * BlackUserCallback reports the result of that call. Any server message is shown as a long toast
 * whenever bean is non-null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.belvelor.xiaoyu.new_xiaoyu.bean.SetBlackUserBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal class SetBlackUserCallback(
    private val activity: NewImChatActivity
) : ApiObserver<SetBlackUserBean>() {
    override fun onStart() {
    }

    override fun onData(bean: SetBlackUserBean?) {
        val success = bean != null && bean.status == 0
        if (success) {
            NewImChatActivity.setTopUpShown(activity, true)
            NIMClient.getService(FriendService::class.java)
                .addToBlackList(activity.currentAccount)
                .setCallback(BlackUserCallback())
        }
        bean?.let { value -> value.msg?.let { ToastUtils.showLongToast(it) } }
    }

    override fun onFailure(e: Throwable) {
    }
}
