/*
 * Holds a reply with a required status and a msg that may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class GiveLiveVoiceBean(
    val msg: String?,
    val status: Int
)
