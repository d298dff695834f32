/*
 * Holds two Int values, time and give_time, each defaulting to zero when not passed.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class Welfare(
    val time: Int = 0,
    val give_time: Int = 0,
)
