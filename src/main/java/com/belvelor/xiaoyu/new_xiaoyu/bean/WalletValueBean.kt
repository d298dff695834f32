/*
 * Balance defaults to 0.0 when omitted, yet stays nullable, so null can still appear.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class WalletValueBean(
    val balance: Double? = 0.0
)
