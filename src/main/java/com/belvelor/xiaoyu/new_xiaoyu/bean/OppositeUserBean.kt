package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * The other side of a chat, found by IM account; area is the chat's "more" panel.
 */
data class OppositeUserBean(
    val user: OppositeUser?,
    val area: List<OppositeUserArea>?,
    val is_black: Int?,
    val is_follow: Int?
)
