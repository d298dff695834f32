/*
 * Describes a gift order: gift, sku, count, total price and a nullable order_id.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LiveGiftOrderItem(
    val count: Int,
    val gift_id: Int,
    val order_id: Int?,
    val sku_id: String,
    val total_price: Int
)
