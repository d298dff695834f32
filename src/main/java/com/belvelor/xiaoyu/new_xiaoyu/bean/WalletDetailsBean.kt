/*
 * Wraps a nullable Transaction list, so null and an empty list stay distinct.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class WalletDetailsBean(
    val transactions: List<Transaction>?
)
