/*
 * Pairs a numeric status with a message that can never be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class CommitEvaluateBean(
    val status: Int,
    val msg: String
)
