package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * status 0: a question was taken and uri opens it.
 */
data class TalentGrabTopicBean(
    val status: Int?,
    val msg: String?,
    val uri: String
)
