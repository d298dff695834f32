package com.belvelor.xiaoyu.new_xiaoyu.bean

//发布回答下单接口
data class CommitAnswerOrderBean(
    val ask_id: String,
    val msg: String,
    val order_id: Int?,
    val status: Int
)
