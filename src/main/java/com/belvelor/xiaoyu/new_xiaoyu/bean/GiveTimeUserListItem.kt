/*
 * Immutable value holder for one user: avatar, nickname and integer user_id, none of them
 * nullable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class GiveTimeUserListItem(
    val avatar: String,
    val nickname: String,
    val user_id: Int
)
