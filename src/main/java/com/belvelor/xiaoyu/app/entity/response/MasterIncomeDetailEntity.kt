package com.belvelor.xiaoyu.app.entity.response

/**
 * One income row; amount is in fen, time is the day it belongs to.
 */
data class MasterIncomeDetailEntity(
    val time: String?,
    val amount: Int,
    val title: String?,
    val created_at: String?
)
