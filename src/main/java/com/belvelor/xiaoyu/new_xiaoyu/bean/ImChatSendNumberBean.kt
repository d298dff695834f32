package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * How many messages the user may still send to another before paying.
 */
data class ImChatSendNumberBean(
    val number: Int?,
    val msg: String?
)
