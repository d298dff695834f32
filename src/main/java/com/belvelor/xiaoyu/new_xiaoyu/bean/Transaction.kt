package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * One wallet movement; amount is in fen, negative when spent.
 */
data class Transaction(
    val subject: String?,
    val time: String?,
    val amount: Int?
)
