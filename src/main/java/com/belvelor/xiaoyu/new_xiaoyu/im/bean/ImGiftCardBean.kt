/*
 * Serializable data holder for one gift card: content text, background and image strings, a count
 * and a gift colour that may be null.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.bean

import java.io.Serializable

data class ImGiftCardBean(
    val content: String,
    val background_img: String,
    val img: String,
    val count: Int,
    val gift_color: String?
): Serializable
