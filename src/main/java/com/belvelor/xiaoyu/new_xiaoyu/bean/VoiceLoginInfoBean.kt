/*
 * Groups nullable login values, including retry_count and retry_time_in_s, so every field may be
 * absent.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class VoiceLoginInfoBean(
    val appid: String?,
    val retry_count: Int?,
    val retry_time_in_s: Int?,
    val token: String?,
    val uid: Int?
)
