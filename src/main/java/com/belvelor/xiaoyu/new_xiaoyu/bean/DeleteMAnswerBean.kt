/*
 * Holds a reply whose nullable msg and status default to an empty string and 1.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class DeleteMAnswerBean(
    val msg: String? = "",
    val status: Int? = 1
)
