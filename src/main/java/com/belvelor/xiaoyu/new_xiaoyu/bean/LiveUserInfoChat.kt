/*
 * Holds an introduction text and a list of strings, each nullable.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class LiveUserInfoChat(
    val introduce: String?,
    val types: List<String>?
)
