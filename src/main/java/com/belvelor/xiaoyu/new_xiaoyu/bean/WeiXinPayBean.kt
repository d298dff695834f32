/*
 * Pairs a nullable order id and pay_type with nullable WeiXinPayBeanParams for the same order.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class WeiXinPayBean(
    val order_id: Int?,
    val params: WeiXinPayBeanParams?,
    val pay_type: String?
)
