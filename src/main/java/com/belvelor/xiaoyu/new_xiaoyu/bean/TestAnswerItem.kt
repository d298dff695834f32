/*
 * One test topic: a nullable title and a non-null uri.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class TestAnswerItem(
    val title: String?,
    val uri: String
)
