/*
 * Pairs a user id with a send time and implements java.io.Serializable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.io.Serializable

data class LiveSendTimeBean(
    val user_id: Int,
    val send_time: Int
): Serializable
