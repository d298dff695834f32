/*
 * Groups nullable signing fields such as nonceStr, prepayId and sign, while timeStamp is held as
 * an Int.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class WeiXinPayBeanParams(
    val appId: String?,
    val nonceStr: String?,
    val packageValue: String?,
    val partnerId: String?,
    val prepayId: String?,
    val sign: String?,
    val timeStamp: Int?
)
