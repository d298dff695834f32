/*
 * One banner entry with image, ratios, title and uri; sub_title is typed Any, so it carries no
 * compile-time type.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class HomeDiscoverBannerBeanItem(
    val image: String,
    val img_ratio: Double,
    val sub_title: Any,
    val title: String,
    val uri: String,
    val width_ratio: Int
)
