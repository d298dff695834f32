package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * The user shown on a rating, impression or gift row.
 */
data class MarkUser(
    val uid: Int?,
    val avatar: String,
    val nickname: String?
)
