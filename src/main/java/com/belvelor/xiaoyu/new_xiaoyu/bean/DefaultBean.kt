/*
 * Generic status result whose msg is nullable and may be left out.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class DefaultBean(
    val status: Int,
    val msg: String?=""
)
