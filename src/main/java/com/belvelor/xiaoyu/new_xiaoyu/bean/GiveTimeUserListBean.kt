/*
 * Pairs a read-only list of items with a nullable surplus_give_time that defaults to 0.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class GiveTimeUserListBean(
    val items: List<GiveTimeUserListItem>,
    val surplus_give_time: Int? = 0
)
