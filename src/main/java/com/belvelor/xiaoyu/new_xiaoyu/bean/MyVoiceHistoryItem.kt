package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * One finished call; time_length is in seconds. button.icon "live" marks a live call.
 */
data class MyVoiceHistoryItem(
    val user: MyVoiceHistoryUser,
    val button: UserListButton?,
    val time_length: Int,
    val finished_at: String?
)
