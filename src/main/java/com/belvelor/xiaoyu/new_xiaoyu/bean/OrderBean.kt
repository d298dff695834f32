package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A created order; a null order_id means none was made.
 */
data class OrderBean(
    val order_id: Int?
)
