/*
 * Carries one answer's detail fields. comment_times and is_ask_owner fall back to 0 when not
 * supplied. owner, price, ask_status and is_show_new_ask may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AnswerDetailItem(
    val ask_id: String,
    val comment_times: Int=0,
    val content: String,
    val created_at_hm: String,
    val is_hide: Int,
    val owner: AnswerDetailOwner?,
    val price: Int?,
    val show_history: Int,
    val uid: Int,
    val is_ask_owner: Int=0,
    val title: String,
    val icon: String,
    val ask_status: Int?,
    val is_show_new_ask: Int?
)
