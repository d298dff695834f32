/*
 * Holds a status code, the voip flag and a nullable live_status.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LatestVersion(
    val status: Int,
    val use_voip: Int, //是否使用voip
    val live_status: Int?
)
