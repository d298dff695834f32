/*
 * Holds an icon string, a name and a uri, all of them nullable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverTabTypeItem(
    val icon: String?,
    val name: String?,
    val uri: String?
)
