package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * Body of live/start: tag ids as strings, the cover url, the theme and the type (1 video, 2 voice).
 */
data class OpenLiveBody(
    val tags: ArrayList<String>,
    val cover: String,
    val keyword: String,
    val type: Int
)
