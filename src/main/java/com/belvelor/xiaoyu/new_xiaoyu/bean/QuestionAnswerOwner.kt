/*
 * Who gave an answer: a non-null id plus nullable avatar, nickname and intro.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class QuestionAnswerOwner(
    val id: Int,
    val avatar: String?,
    val nickname: String?,
    val intro: String?
)
