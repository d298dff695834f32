/*
 * Logs a warning for both outcomes of logoutRtm; the login flag is reset by RtmEventListener on
 * the logout reason.
 */
package com.belvelor.xiaoyu

import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class RtmLogoutCallback : ResultCallback<Void> {
    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtils.instance.logWarn("退出RTM频道失败")
    }

    override fun onSuccess(result: Void?) {
        LogUtils.instance.logWarn("退出RTM频道成功")
    }
}
