/*
 * Groups the values of a join-live result: accid, channel, token, price, notices, tips and
 * RechargeConfig entries.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class JoinLiveItem(
    val accid: String,
    val channel: String,
    val count: Int,
    val live_notice: String,
    val notice: String,
    val price: Int, //价格
    val recharge_config: List<RechargeConfig>,
    val tips: String,
    val token: String,
    val video_profile: Int,
    val watch_number: Int,
    val is_ban: Int
)
