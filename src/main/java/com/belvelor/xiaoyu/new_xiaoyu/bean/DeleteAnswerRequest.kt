/*
 * Carries a non-null ArrayList of ask_ids strings.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class DeleteAnswerRequest(
    val ask_ids: ArrayList<String>
)
