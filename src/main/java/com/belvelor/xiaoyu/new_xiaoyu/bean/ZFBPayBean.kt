package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * params is the Alipay order string handed to PayTask.
 */
data class ZFBPayBean(
    val order_id: Int?,
    val params: String?,
    val pay_type: String?
)
