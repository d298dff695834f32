package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A live theme tag with its cover images. name must stay the third property (destructured).
 */
data class Tag(
    val id: Int?,
    val type: Int?,
    val name: String,
    val img: List<String>,
    var checked: Boolean = false
)
