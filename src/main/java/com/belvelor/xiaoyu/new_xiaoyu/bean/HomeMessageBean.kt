package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A fixed row of the message tab (system messages, customer service).
 */
data class HomeMessageBean(
    val messageType: String,
    val messageName: String,
    var messageContent: String?,
    val messageSessionId: String?,
    var messageUnCount: Int? = 0
)
