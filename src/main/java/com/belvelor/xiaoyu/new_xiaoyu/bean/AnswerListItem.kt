/*
 * Describes one answer list entry. isDelete is the only mutable field and starts false, while
 * can_delete defaults to 1.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AnswerListItem(
    val ask_id: String,
    val comment_times: Int?,
    val content: String,
    val created_at_hm: String,
    var isDelete:Boolean=false,
    val price: Int?,
    val title: String,
    val icon: String,
    val can_delete: Int = 1
)
