/*
 * One filter entry with a nullable name and alias and an integer show value.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class ConsultantFilterList(
    val name: String?,
    val show: Int,
    val alias: String?
)
