package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * items are the type shortcuts, order_items the consultant list tabs.
 */
data class HomeDiscoverTabTypeBean(
    val items: List<HomeDiscoverTabTypeItem>?,
    val order_items: List<ConsultantFilterList>?
)
