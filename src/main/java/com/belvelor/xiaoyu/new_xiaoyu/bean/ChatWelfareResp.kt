/*
 * Mutable chat state that starts hidden, with both time values at 0.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class ChatWelfareResp(
    var isShow: Boolean = false,    // 是否展示
    var time: Int = 0,              // 聊天时间
    var give_time: Int = 0          // 赠送时间
)
