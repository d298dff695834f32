package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * can_video is 1 when the user may open a video live.
 */
data class OpenLiveTabsBean(
    val tags: List<Tag>,
    val can_video: Int
)
