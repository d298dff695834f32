/*
 * Holds QuestionAnswerItem entries in a mutable ArrayList that may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class QuestionAnswerListBean(
    val items: ArrayList<QuestionAnswerItem>?
)
