/*
 * Holds a keyword with effect and id integers; isSelect is the only mutable field and starts
 * false.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class EvaluateLabelItem(
    val effect: Int,
    val id: Int,
    val keyword: String,
    var isSelect: Boolean = false
)
