/*
 * Pairs an integer id with text content that may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class ImWordsItem(
    val id: Int,
    var content: String?= ""
)
