/*
 * Wraps a LiveGiftOrderItem with a status code and message text.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LiveGiftOrderBean(
    val item: LiveGiftOrderItem,
    val msg: String,
    val status: Int
)
