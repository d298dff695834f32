/*
 * Holds a required title with optional color and uri strings.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class Action(
    val color: String?,
    val title: String,
    val uri: String?
)
