/*
 * Wraps the MyVoiceHistoryItem records in a list that may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class MyVoiceHistoryBean(
    val items: List<MyVoiceHistoryItem>?
)
