/*
 * Holds one integer status, which is 0 when it is not supplied.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class Chat(
    val status: Int = 0
)
