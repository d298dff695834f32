/*
 * Evaluation payload that pairs a star value with a list of integer keywords.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class  CommitEvaluate(
     val star: Int,
    val keywords: List<Int>
)
