/*
 * Wraps a non-null list of banner items; data-class equality compares the whole list.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverBannerBean(
    val items: List<HomeDiscoverBannerBeanItem>
)
