/*
 * Black-list answer: status 0 lets the chat clear its flag; msg is toasted.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class SetBlackUserBean(
    val status: Int?,
    val msg: String?
)
