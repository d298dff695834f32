/*
 * Error callback that passes the numeric code as text to logError together with a fixed marker
 * string.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils

internal object SendTextErrorLogger : (Int) -> Unit {
    override fun invoke(code: Int) { LogUtils.instance.logError(code.toString(), "======error=====") }
}
