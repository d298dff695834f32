/*
 * A user's uid, avatar, nickname and is_follow flag, every field nullable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LiveUserInfoUser(
    val uid: Int?,
    val avatar: String?,
    val nickname: String?,
    val is_follow: Int?
)
