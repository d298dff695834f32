/*
 * Logs an integer send error code through LogUtils with a fixed marker string.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils

internal object LogSendErrorAction : (Int) -> Unit {
    override fun invoke(it: Int) {
        LogUtils.logError(it.toString(), "======error=====")
    }
}
