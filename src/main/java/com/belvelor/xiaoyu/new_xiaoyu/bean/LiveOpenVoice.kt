/*
 * Groups a status code, message, channel name and time, all required and non-null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LiveOpenVoice(
    val status: Int,
    val msg: String,
    val channel: String,//频道名
    val time: Int
)
