/*
 * The other chat side: server id, IM accid, nickname and avatar, all nullable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class OppositeUser(
    val id: Int?,
    val accid: String?,
    val nickname: String?,
    val avatar: String?
)
