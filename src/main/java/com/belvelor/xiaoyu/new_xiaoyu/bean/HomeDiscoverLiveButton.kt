/*
 * Button label and target uri, both nullable and without defaults.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverLiveButton(
    val name: String?,
    val uri: String?
)
