package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * type_name titles the list when it is one type's talents.
 */
data class HomeRecommendTalentBean(
    val items: List<HomeRecommendTalentBeanItem>?,
    val type_name: String?
)
