/*
 * Fetches a user profile and hands its live_uri to the caller's callback when the value is
 * non-empty. The request is tied to the activity lifecycle and shows a progress dialog.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.annotation.SuppressLint
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserProFileBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils.showShortToast
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class UserProfileLoader(private val fragmentActivity: RxFragmentActivity) {

    fun loadLiveUri(userId: Int?, onResult: (String) -> Unit) {
        // A null or 0 id sends no request and never calls onResult.
        if (userId != null && userId != 0) {
            ApiClient().service.getUserProfile(userId)
                .compose(LifecycleTransformer(fragmentActivity))
                .compose(ProgressUtils.getInstance().showDialogAndBind(fragmentActivity))
                .subscribe(UserProfileObserver(onResult))
        }
    }

    private class UserProfileObserver(private val onResult: (String) -> Unit) :
        ApiObserver<UserProFileBean>() {
        @SuppressLint("SetTextI18n")
        override fun onData(bean: UserProFileBean?) {
            val liveUri = bean?.live_uri
            // A missing or empty live_uri shows a short toast instead of calling back. Failures
            // are ignored, so onResult is not called in that case either.
            if (!liveUri.isNullOrEmpty()) {
                onResult.invoke(liveUri)
                return
            }
            "主播已关播".showShortToast()
        }

        override fun onStart() {
        }

        override fun onFailure(e: Throwable) {
        }

    }
}
