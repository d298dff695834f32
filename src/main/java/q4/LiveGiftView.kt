package q4

import com.belvelor.xiaoyu.app.entity.response.CommonArrayResp
import com.belvelor.xiaoyu.app.entity.response.LiveGiftBean

/** The gift sheet as LiveGiftPresenter sees it. */
interface LiveGiftView {
    fun showError(errorMessage: String?)
    fun onComplete()
    fun onGiftsLoaded(response: CommonArrayResp<LiveGiftBean>)
}
