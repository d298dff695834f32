/*
 * The other user of a call record: non-null uid and avatar, nullable nickname.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class MyVoiceHistoryUser(
    val uid: Int,
    val avatar: String,
    val nickname: String?
)
