package com.belvelor.xiaoyu.new_xiaoyu.utils

import com.belvelor.xiaoyu.new_xiaoyu.bean.AppStarBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * Asks app/start for the customer-service IM account. The callback gets the account and a flag
 * that is true when there is none, i.e. when the message list shows no service row.
 */
class GetServiceId(private val activity: RxFragmentActivity) {

    fun fetchServiceId(callback: (userId: String, hide: Boolean) -> Unit) {
        ApiClient().service.startApp()
            .compose(LifecycleTransformer(activity))
            .subscribe(object : ApiObserver<AppStarBean>() {
                override fun onStart() {
                }

                override fun onData(data: AppStarBean?) {
                    val id = data?.service_accid ?: ""
                    callback(id, id.isEmpty())
                }

                override fun onFailure(e: Throwable) {
                    callback("", true)
                }
            })
    }
}
