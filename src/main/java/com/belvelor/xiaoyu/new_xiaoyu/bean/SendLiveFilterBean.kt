package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * The live message as it may be shown; empty when it may not be sent.
 */
data class SendLiveFilterBean(
    val filter_content: String?
)
