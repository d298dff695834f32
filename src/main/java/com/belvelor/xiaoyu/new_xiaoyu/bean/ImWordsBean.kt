/*
 * Wraps a nullable list of ImWordsItem entries for the quick words.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class ImWordsBean(
    val items: List<ImWordsItem>?
)
