/*
 * Logs the outcome of an RTM login started by MyApplication.loginRtm; a failure that arrives
 * without error info is not logged at all.
 */
package com.belvelor.xiaoyu

import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

class RtmLoginCallback : ResultCallback<Void> {
    override fun onFailure(errorInfo: ErrorInfo?) {
        if (errorInfo == null) return
        LogUtils.instance.logDebug(
            "RTM 登录失败" + errorInfo.errorCode + "-" + errorInfo.errorDescription,
            "========RTM======"
        )
    }

    override fun onSuccess(result: Void?) {
        LogUtils.instance.logDebug(
            "RTM 登录成功",
            "========RTM======"
        )
    }
}
