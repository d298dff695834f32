/*
 * Renders a gift message card. bindGift fills in the gift image, a background image with a default
 * drawable, the count, a caption, and a tinted circle behind the gift. The constructor inflates
 * the layout, so bindGift can run at any time after construction and can be called again to
 * rebind.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.im.bean.ImGiftCardBean
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2.loadImage
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2.loadImageWithDefault

class NewImChatGiftView : LinearLayout {
    @SuppressLint("SetTextI18n")
    fun bindGift(bean: ImGiftCardBean?, isMe:Boolean) {
        findViewById<ImageView>(R.id.im_chat_gift_img)?.let {
            // A null bean or image URL is passed on as an empty string.
            it.loadImage(bean?.img ?: "")
        }
        findViewById<RadiusImageView>(R.id.im_chat_gift_bg)?.let {
            it.loadImageWithDefault(
                bean?.background_img ?: "",
                R.drawable.img_im_gift_bg_def, R.drawable.img_im_gift_bg_def
            )
        }

        findViewById<TextView>(R.id.im_chat_gift_count)?.let {
            it.text = "x" + bean?.count
        }

        findViewById<TextView>(R.id.im_chat_gift_content)?.let {
            // Missing content falls back to a fixed default caption.
            it.text = bean?.content ?: "千言万语，不如送你"
        }
        // An empty colour string leaves the circle unchanged; otherwise Color.parseColor reads
        // forms such as #RRGGBB or #AARRGGBB.
        bean?.gift_color?.let { color->
            if (color.isNotEmpty()){
                try {
                    val icon =
                        AppUtils.getDrawable(R.drawable.shape_chat_circle)
                    // The drawable is wrapped so the tint is applied through DrawableCompat on all
                    // API levels.
                    val wrappedIcon = DrawableCompat.wrap(icon)
                    DrawableCompat.setTintList(
                        wrappedIcon,
                        ColorStateList.valueOf(Color.parseColor(color))
                    )
                    findViewById<ImageView>(R.id.im_chat_gift_circle_bg)?.setImageDrawable(wrappedIcon)
                }catch (e:Exception){
                    // an unparsable colour leaves the circle untinted
                }
            }
        }

    }

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.layout_im_chat_gift, this)
    }
}
