/*
 * A user's non-null user_id with a nullable nickname and avatar.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class User(
    val user_id: Int,
    val nickname: String?,
    val avatar: String?
)
