/*
 * One live-listing entry with channel, cover, chat flag, tags, type, watch count and an optional
 * user.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverLiveItem(
    val channel: String,
    val cover: String,
    val is_chatting: Int,
    val keyword: String? = "",
    val tag: List<String>?,
    val type: Int,
    val uri: String? = null,
    val user: HomeDiscoverLiveUser?,
    val watch_number: Int
)
