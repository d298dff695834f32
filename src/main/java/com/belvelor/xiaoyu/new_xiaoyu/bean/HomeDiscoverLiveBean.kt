/*
 * Pairs an optional button with a mutable, nullable list whose entries may themselves be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverLiveBean(
    val button: HomeDiscoverLiveButton?,
    val items: MutableList<HomeDiscoverLiveItem?>?
)
