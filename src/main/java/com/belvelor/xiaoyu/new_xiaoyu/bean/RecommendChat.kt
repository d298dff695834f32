package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A group of starred accounts and the badge icon shown beside them.
 */
data class RecommendChat(
    val icon: String?,
    val users: List<RecommendChatUser>?
)
