/*
 * Wraps exactly one non-null AnswerDetailItem in the field item.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AnswerDetailBean(
    val item: AnswerDetailItem
)
