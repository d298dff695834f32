/*
 * Impressions of a talent as a nullable, mutable ArrayList of UserImpressionItem.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserImpressionBean(
    val items: ArrayList<UserImpressionItem>?
)
