/*
 * Holds a tag list that may itself be null, so callers must check it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AnswerDetailOwner(
    val tags: List<String>?
)
