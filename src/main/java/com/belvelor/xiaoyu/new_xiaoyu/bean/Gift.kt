/*
 * Holds a gift's count and name along with two URL strings, all required.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class Gift(
    val giftCnt: Int,
    val giftName: String,
    val giftUrl: String,
    val svgUrl: String
)
