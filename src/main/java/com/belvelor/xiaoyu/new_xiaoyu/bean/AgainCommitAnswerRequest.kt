/*
 * Request body with a nullable price and a parent_ask_id that defaults to null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class AgainCommitAnswerRequest(
    val price: Int?,
    val parent_ask_id:String?=null  // 再次提问 直接传对应的提问的id
)
