/*
 * Holds a voice channel reply whose fields are all nullable; Java serialization also needs each
 * RechargeConfig element to be Serializable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.io.Serializable

data class VoiceChannelBean(
    val accid: String?,
    val channel: String?,
    val msg: String?,
    val recharge_config: List<RechargeConfig>?,
    val status: Int?,
    val tips: String?,
    val to_tips: String?,
    val to_token: String?,
    val token: String?
): Serializable
