package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * The home test topics; is_show 0 hides the section.
 */
data class TestAnswerBean(
    val is_show: Int,
    val title: String?,
    val items: List<TestAnswerItem>?
)
