package com.belvelor.xiaoyu.app.entity.response

/**
 * One payment way: pay_type is sent back with the order (alipay_app, wechat_app).
 */
data class PayConfig(
    val name: String?,
    val icon: String?,
    val pay_type: String?
)
