package com.belvelor.xiaoyu.app.entity.response

/**
 * A talent's income page: the totals and the rows grouped by day (a null group is skipped).
 */
data class MasterIncomeResp(
    val total_amount: Int?,
    val total_num: Int?,
    val total_pay_num: Int?,
    val data: List<MasterIncomeDay?>
) {
    data class MasterIncomeDay(
        val time: String?,
        val list: List<MasterIncomeDetailEntity>
    )
}
