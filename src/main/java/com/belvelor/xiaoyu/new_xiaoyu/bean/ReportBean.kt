/*
 * A nullable status code and message, the shape SetBlackUserBean also has.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class ReportBean(
    val status: Int?,
    val msg: String?
)
