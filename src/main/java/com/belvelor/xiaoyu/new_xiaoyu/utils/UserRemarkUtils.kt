/*
 * Keeps a process-wide list of user nicknames fetched from the server and answers nickname lookups
 * by user id or by accid. loadUserRemarks replaces the list on success and then posts a
 * UserRemarkUpdate event so observers can re-read names. While no list is set, every lookup
 * returns null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserNickNameBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.UserNickNameItem
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver

class UserRemarkUtils private constructor() {
    companion object {
        private val instanceLazy: Lazy<UserRemarkUtils> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UserRemarkUtils() }

        fun getInstance() = instanceLazy.value

        fun getInstanceLazy() = instanceLazy.value

        /**
         * Held in the companion, so every caller shares one list whatever instance they use.
         */
        private var userNickNameList: List<UserNickNameItem>? = null

        fun setUserNickNameList(userNickNameList: List<UserNickNameItem>?) {
            this.userNickNameList = userNickNameList
        }
    }

    fun getNicknameByUserId(userId: Int?): String? {
        if (userId == null) return null
        // The first entry with a matching id wins; a null id, an unset list or no match all give
        // null.
        val index = userNickNameList?.indexOfFirst {
            it.user_id == userId
        }
        return if (index != null) {
            if (index == -1) null else {
                userNickNameList?.get(index)?.nickname
            }
        } else {
            null
        }
    }

    fun getNicknameByAccid(accid: String?): String? {
        if (accid == null) return null
        val index = userNickNameList?.indexOfFirst {
            it.accid == accid
        }
        return if (index != null) {
            if (index == -1) null else {
                userNickNameList?.get(index)?.nickname
            }
        } else {
            null
        }
    }

    fun loadUserRemarks() {
        // The request runs on the IO scheduler and the result is handled on the main thread, so
        // the list is replaced there.
        ApiClient().service.getUserNickName()
            .subscribeOn(schedulers.IoSchedulers.io())
            .observeOn(mainthread.MainThreadSchedulers.mainThread())
            .subscribe(RemarkFetchObserver())
    }

    private class RemarkFetchObserver : ApiObserver<UserNickNameBean>() {
        override fun onData(bean: UserNickNameBean?) {
            // items may be null, which clears the list; a failed request leaves the previous list
            // in place.
            setUserNickNameList(bean?.items)

            // 通知更新
            LiveEventBus.get<String>("UserRemarkUpdate").postOrderly("UserRemarkUpdate")
        }

        override fun onStart() {
        }

        override fun onFailure(e: Throwable) {

        }
    }
}
