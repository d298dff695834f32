/*
 * Maps a user id to a nickname and an accid; every field is nullable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserNickNameItem(
    val user_id: Int?,
    val nickname: String?,
    val accid: String?,
) {
    override fun toString(): String {
        return "UserNickNameItem(user_id=$user_id, nickname=$nickname, accid=$accid)"
    }
}
