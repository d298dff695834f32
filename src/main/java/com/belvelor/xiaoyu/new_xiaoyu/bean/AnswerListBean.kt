/*
 * Wraps a nullable ArrayList of AnswerListItem entries with a period that defaults to 0.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AnswerListBean(
        val items: ArrayList<AnswerListItem>?,
        val period: Int = 0
)
