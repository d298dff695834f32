package contract

import com.belvelor.xiaoyu.new_xiaoyu.bean.GiveTimeUserListBean

/**
 * The give-time screen as GiveTimePresenter and GiveResultCallback see it. The presenter's
 * calls land on the screen's own methods.
 */
interface GiveTimeView {
    fun reload()
    fun onRefreshError(msg: String)
    fun showMessage(msg: String)
    fun showSurplusHint(giveTimeUserListBean: GiveTimeUserListBean?)
    fun onNoData(msg: String)

    fun showLoading(msg: String) {}
    fun onUserListLoaded(bean: GiveTimeUserListBean) {
        showSurplusHint(bean)
        if (bean.items.isEmpty()) onNoData("")
    }
    fun showError(msg: String) = onRefreshError(msg)
    fun showGiveError(msg: String) = showMessage(msg)
    fun showGiveSuccess() = reload()
}
