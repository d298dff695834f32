/*
 * One price option; price may be null, and is 0 when it is omitted.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class CommitAnswerPrice(
    val explain: String,
    val is_default: Int,
    val price: Int?=0
)
