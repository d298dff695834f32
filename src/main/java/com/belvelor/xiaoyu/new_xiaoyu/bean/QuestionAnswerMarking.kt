/*
 * An answer's rating: a nullable star count and a nullable list of marks.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class QuestionAnswerMarking(
    val star: Int?,
    val marks: List<QuestionAnswerMark>?
)
