/*
 * Received gifts as a nullable, mutable ArrayList of TalentGiftItem rows.
 */
package com.belvelor.xiaoyu.new_xiaoyu.bean

data class TalentGiftBean(
    val items: ArrayList<TalentGiftItem>?
)
