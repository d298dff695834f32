/*
 * Describes one user row; is_follow is its only mutable property, so follow state can be updated
 * in place.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserListItem(
    val avatar: String,
    val button: UserListButton?,
    val id: Int,
    var is_follow: Int,
    val nickname: String,
    val uri: String,
) {
    override fun toString(): String {
        return "UserListItem(avatar=$avatar, button=$button, id=$id, is_follow=$is_follow, nickname=$nickname, uri=$uri)"
    }
}
