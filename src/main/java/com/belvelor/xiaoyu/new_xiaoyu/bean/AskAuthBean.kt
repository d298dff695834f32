/*
 * Holds a status code and message, either of which may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AskAuthBean(
    val status: Int?,
    val msg: String?
)
