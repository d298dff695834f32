/*
 * Looks up an IM user's profile, answering from the local user cache when it can and otherwise
 * fetching that one account from the server. As a result, onResult may run synchronously inside
 * fetchUserInfo or later from the request callback. A single shared instance is created on first
 * use.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.utils

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.LazyThreadSafetyMode

/**
 * 描述: 信息内容处理工具类
 */
class ImUserContentUtils private constructor(){
    companion object {
        private val instanceLazy: Lazy<ImUserContentUtils> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImUserContentUtils() }

        fun getInstance(): ImUserContentUtils = instanceLazy.value
    }

    fun fetchUserInfo(account: String, onResult: (NimUserInfo) -> Unit) {
        // A cache hit invokes onResult immediately, before this method returns.
        val userInfo: NimUserInfo? = NIMClient.getService(UserService::class.java).getUserInfo(account)
        if (userInfo != null) {
            onResult.invoke(userInfo)
        } else {
            val accounts: MutableList<String> = ArrayList()
            accounts.add(account)
            NIMClient.getService(UserService::class.java)
                .fetchUserInfo(accounts).setCallback(object : RequestCallback<List<NimUserInfo?>> {
                    override fun onSuccess(param: List<NimUserInfo?>?) {
                        // 结果可能为空列表
                        val mUserInfo: NimUserInfo? = param?.firstOrNull()
                        // A null first entry also leaves onResult uncalled.
                        if (mUserInfo != null) {
                            onResult.invoke(mUserInfo)
                        }
                    }

                    // On failure or exception onResult is never called, so callers waiting on it
                    // get no answer.
                    override fun onFailed(p0: Int) {}
                    override fun onException(p0: Throwable?) {}
                })
        }
    }
}
