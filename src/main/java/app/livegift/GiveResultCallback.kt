/*
 * Handles the server's reply to a give-time request for one user and a chosen number of minutes,
 * turning it into view calls, toasts and an event. Each callback returns early if the activity is
 * finishing; otherwise the failure and data callbacks close the shared minutes dialog through
 * GiveTimePresenter.dismiss before reporting. A status of 0 is a success and posts the recipient
 * uid with the minutes on the "LiveSendUserTime" bus, while any other status, a null body or an
 * error goes to showGiveError.
 */
package app.livegift

import android.widget.Toast

import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.app.entity.response.LiveUserResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveLiveVoiceBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveSendTimeBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver

/**
 * 送时长接口的结果回调。
 * 该回调处理服务器返回的送时长结果。
 */
class GiveResultCallback(
    private val presenter: GiveTimePresenter,
    private val resp: LiveUserResp,
    private val minutes: Int
) : ApiObserver<GiveLiveVoiceBean?>() {

    /** 接口请求失败，将错误信息展示给用户 */
    override fun onFailure(e: Throwable) {
        if (presenter.activity.isFinishing) return
        GiveTimePresenter.dismiss()
        val errStr = e.message
        // Only an error without a message also gets the generic failure toast; a message is passed
        // to showGiveError with no toast.
        if (errStr == null) {
            presenter.view.showGiveError("")
            Toast.makeText(presenter.activity, "赠送失败", Toast.LENGTH_LONG).show()
        } else {
            presenter.view.showGiveError(errStr)
        }
    }

    /** 接口请求开始，显示 Loading 视图 */
    override fun onStart() {
        if (presenter.activity.isFinishing) return
        presenter.view.showLoading("")
    }

    /** 获取接口数据后处理业务逻辑 */
    override fun onData(bean: GiveLiveVoiceBean?) {
        if (presenter.activity.isFinishing) return
        GiveTimePresenter.dismiss()
        if (bean == null) {
            presenter.view.showGiveError("")
            return
        }
        if (bean.status == 0) {
            // A missing uid is posted as 0.
            val uid = resp.uid ?: 0
            presenter.view.showGiveSuccess()
            val liveSendTimeBean = LiveSendTimeBean(uid, minutes)
            LiveEventBus.get<Any>("LiveSendUserTime").postOrderly(liveSendTimeBean)
            Toast.makeText(presenter.activity, "赠送成功", Toast.LENGTH_LONG).show()
        } else {
            if (bean.msg != null) {
                presenter.view.showGiveError(bean.msg)
            } else {
                presenter.view.showGiveError("")
            }
            Toast.makeText(presenter.activity, "赠送失败", Toast.LENGTH_LONG).show()
        }
    }
}
