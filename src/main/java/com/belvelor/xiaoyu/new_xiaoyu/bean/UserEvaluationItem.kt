package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * One rating of a talent; star is 1..5.
 */
data class UserEvaluationItem(
    val user: MarkUser,
    val created_at: String?,
    val star: Int?
)
