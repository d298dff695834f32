/*
 * Ratings of a talent as a nullable, mutable ArrayList of UserEvaluationItem.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class UserEvaluationBean(
    val items: ArrayList<UserEvaluationItem>?
)
