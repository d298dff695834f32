/*
 * Both public calls build a request from a new ApiClient service and pass it to send. send ties
 * the request to the activity's lifecycle and turns the reply into one of the two callbacks, which
 * run on the main thread.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import com.belvelor.xiaoyu.new_xiaoyu.bean.FocusBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.core.Observable

/**
 * Follows or unfollows a user (user/following/{uid}). onSuccess runs when the server answers
 * status 0; otherwise its message is shown and onFail runs.
 */
class FocusUserUtils private constructor() {

    /**
     * uid goes into the path as its decimal string, e.g. 42 becomes "42".
     */
    fun followUser(activity: RxFragmentActivity, uid: Int, onSuccess: () -> Unit, onFail: () -> Unit) {
        send(activity, ApiClient().service.followUser(uid.toString()), onSuccess, onFail)
    }

    fun unfollowUser(activity: RxFragmentActivity, uid: Int, onSuccess: () -> Unit, onFail: () -> Unit) {
        send(activity, ApiClient().service.unfollowUser(uid.toString()), onSuccess, onFail)
    }

    private fun send(activity: RxFragmentActivity, request: Observable<FocusBean>, onSuccess: () -> Unit, onFail: () -> Unit) {
        request.compose(LifecycleTransformer(activity))
            .subscribe(object : ApiObserver<FocusBean>() {
                override fun onData(t: FocusBean?) {
                    // A null bean counts as failure. Any status but 0, e.g. 1, shows the server's
                    // msg when there is one and calls onFail.
                    if (t != null && t.status == 0) {
                        onSuccess()
                    } else {
                        t?.msg?.let { ToastUtils.showShortToast(it) }
                        onFail()
                    }
                }

                override fun onFailure(e: Throwable) {
                    // e was already mapped by toApiException, so an HTTP error with a JSON body
                    // toasts the server's message.
                    e.message?.let { ToastUtils.showShortToast(it) }
                    onFail()
                }
            })
    }

    companion object {
        /**
         * SYNCHRONIZED makes the first access from any thread build the one instance that both
         * getters return.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FocusUserUtils() }

        fun getInstance(): FocusUserUtils = instanceLazy.value

        fun getLazyInstance(): FocusUserUtils = instanceLazy.value
    }
}
