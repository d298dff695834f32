package com.belvelor.xiaoyu.new_xiaoyu.bean

/**
 * A "more" panel entry: a drawable id in src wins over the image url in img.
 */
data class OppositeUserArea(
    val name: String?,
    val img: String?,
    val src: Int?,
    val uri: String?
)
