package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.io.Serializable

/**
 * One recharge tier: num minutes at price fen a minute; default 1 marks the chosen one.
 */
data class RechargeConfig(
    val num: Int?,
    val price: Int?,
    var default: Int?
) : Serializable
