/*
 * Wraps a JoinLiveItem with a status code and message text.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class JoinLiveBean(
    val item: JoinLiveItem,
    val msg: String,
    val status: Int
)
