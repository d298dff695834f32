package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A gift received: who sent it, when, its image and how many.
 */
data class TalentGiftItem(
    val user: MarkUser,
    val created_at: String?,
    val img: String,
    val gift_count: Int?
)
