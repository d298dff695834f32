/*
 * Minimal user reference for a live entry: avatar, nickname and integer uid, all non-null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverLiveUser(
    val avatar: String,
    val nickname: String,
    val uid: Int
)
