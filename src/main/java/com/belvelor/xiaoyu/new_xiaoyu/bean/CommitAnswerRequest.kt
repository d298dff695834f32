/*
 * Answer submission with optional content and price; show_history defaults to 0.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class CommitAnswerRequest(
    val content: String?,
    val price: Int?,
    val show_history: Int=0
)
