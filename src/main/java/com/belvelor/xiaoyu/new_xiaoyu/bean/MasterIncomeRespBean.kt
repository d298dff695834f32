package com.belvelor.xiaoyu.new_xiaoyu.bean

import com.belvelor.xiaoyu.app.entity.response.MasterIncomeResp

/**
 * Answer of settlement/payoff.
 */
data class MasterIncomeRespBean(
    val item: MasterIncomeResp?
)
