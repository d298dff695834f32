/*
 * Requests the gift list each time start() is called, ties the request to the activity's lifecycle
 * through LifecycleTransformer, and reports the outcome to the view. onComplete follows both the
 * data path and the failure path.
 */
package p4

import android.content.Context
import com.belvelor.xiaoyu.app.entity.response.CommonArrayResp
import com.belvelor.xiaoyu.app.entity.response.LiveGiftBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import q4.LiveGiftView

/** Loads the gift list (GET live/gift/lists) for the gift sheet. */
class LiveGiftPresenter(private val context: Context, private val view: LiveGiftView) {

    fun start() {
        ApiClient().service.getLiveGiftList()
            .compose(LifecycleTransformer<CommonArrayResp<LiveGiftBean>>(context as RxFragmentActivity))
            .subscribe(object : ApiObserver<CommonArrayResp<LiveGiftBean>>() {
                override fun onStart() {}

                override fun onData(data: CommonArrayResp<LiveGiftBean>?) {
                    // A null body skips onGiftsLoaded but still reaches onComplete.
                    if (data != null) view.onGiftsLoaded(data)
                    view.onComplete()
                }

                override fun onFailure(e: Throwable) {
                    view.showError(e.message)
                    view.onComplete()
                }
            })
    }
}
