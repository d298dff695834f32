/*
 * Pairs a mutable ArrayList of EvaluateLabelItem entries with an impression string that may be
 * null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

import java.util.ArrayList

data class EvaluateLabelBean(
    val items: ArrayList<EvaluateLabelItem>,
    val impression: String?
)
