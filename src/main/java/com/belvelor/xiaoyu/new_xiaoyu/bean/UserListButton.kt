/*
 * Holds a list entry's button: a required icon and an optional target uri.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserListButton(
    val icon: String,
    val uri: String?,
) {
    override fun toString(): String {
        return "UserListButton(icon=$icon, uri=$uri)"
    }
}
