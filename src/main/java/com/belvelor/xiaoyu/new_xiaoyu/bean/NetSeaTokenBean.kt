package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * The IM account and its login token.
 */
data class NetSeaTokenBean(
    val accid: String,
    val token: String
)
