package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * The sender carried in a live room message.
 */
data class UserInfo(
    val uid: Int?,
    val nickname: String?,
    val avatar: String?
)
