/*
 * Holds a reply whose non-null status defaults to 1, while msg must be given.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class FocusBean(
    val status: Int = 1,
    val msg: String
)
