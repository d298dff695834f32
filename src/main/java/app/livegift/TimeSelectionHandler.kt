/*
 * Sends the give-time request once minutes are chosen in the dialog, for the user given at
 * construction. The request is tied to the activity's lifecycle and shows progress, and
 * GiveResultCallback handles the reply with the same user and minutes.
 */
package app.livegift

import com.belvelor.xiaoyu.app.entity.response.LiveUserResp
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.LifecycleTransformer
import com.belvelor.xiaoyu.new_xiaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * 时长选择监听器。
 * 该类负责处理用户选择时长后的网络请求流程。
 */
class TimeSelectionHandler(
    private val resp: LiveUserResp,
    private val presenter: GiveTimePresenter
) : GiveTimePresenter.GiveTimeDialog.TimeSelectionListener {

    override fun onTimeSelected(minutes: Int) {
        // A null uid returns before any request is made, so nothing is sent and the dialog stays
        // open.
        ApiClient().getService().giveLiveTime(
            resp.uid ?: return,
            presenter.channel,
            minutes
        ).compose(
            LifecycleTransformer(presenter.activity as RxFragmentActivity)
        ).compose(
            ProgressUtils.getInstance().showDialogAndBind(
                presenter.activity as RxFragmentActivity
            )
        ).subscribe(GiveResultCallback(presenter, resp, minutes))
    }
}
