/*
 * Answer content with example strings; first_ask defaults to 1, and tags may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class CommitAnswerContentBean(
    val checked_example: String,
    val example: String,
    val first_ask: Int=1,
    val tags: ArrayList<String>?
)
