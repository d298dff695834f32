/*
 * Applies fetched user info to one activity. It passes the info to bindUserInfoFor, updates
 * LiveManager.isFollowed, and then refreshes the activity's focus button.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal class UserInfoAction(private val activity: NewLiveActivity) : (LiveUserInfoBean?) -> Unit {
    override fun invoke(userInfo: LiveUserInfoBean?) {
        updateUserInfo(userInfo)
    }

    private fun updateUserInfo(userInfo: LiveUserInfoBean?) {
        NewLiveActivity.bindUserInfoFor(activity, userInfo)
        // True only when user.is_follow equals 1; a null userInfo or null user yields false.
        LiveManager.getInstance().isFollowed = userInfo?.user?.is_follow == 1
        NewLiveActivity.refreshFocusButtonFor(activity)
    }
}
