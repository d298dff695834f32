package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * One written impression of a talent and the talent's reply, if any.
 */
data class UserImpressionItem(
    val user: MarkUser,
    val content: String?,
    val created_at: String?,
    val reply_content: String?
)
