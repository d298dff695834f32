/*
 * Serializable list of RechargeConfig tiers; the chat builds it from recharge_config for
 * NewRechargeActivity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.io.Serializable

data class RechargeConfigBean(
    val rechargeList: List<RechargeConfig>?
) : Serializable
