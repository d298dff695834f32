/*
 * Holds two required integers, the review status and whether IAP is used.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class Audit(
    val status: Int,   //审核状态
    val use_iap: Int   // 是否使用IAP
)
