/*
 * One starred account inside a RecommendChat, given by IM accid and uid.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class RecommendChatUser(
    val accid: String?,
    val uid: Int?
)
