/*
 * Wraps a list of user entries, which may be null rather than empty.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserListBean(
    val items: List<UserListItem>?,
)
