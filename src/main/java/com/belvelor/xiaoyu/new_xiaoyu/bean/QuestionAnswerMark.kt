/*
 * One mark text inside a QuestionAnswerMarking; the text may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class QuestionAnswerMark(
    val mark: String?
)
