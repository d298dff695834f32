/*
 * One settings row: a nullable title and a non-null uri.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class SettingBean(
    val title: String?,
    val uri: String
)
