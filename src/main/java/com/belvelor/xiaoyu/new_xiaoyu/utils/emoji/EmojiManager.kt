package com.belvelor.xiaoyu.new_xiaoyu.utils.emoji

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.belvelor.xiaoyu.R
import java.util.regex.Pattern

/**
 * The chat's emoji set: each emoji is written in text as its name in brackets, e.g. "[微笑]", and
 * shown as its drawable. Text in brackets that names no emoji stays plain text.
 */
object EmojiManager {
    private val emojis: LinkedHashMap<String, Int> = linkedMapOf(
        "[微笑]" to R.drawable.im_emoji_smile,
        "[大笑]" to R.drawable.im_emoji_laugh,
        "[害羞]" to R.drawable.im_emoji_shy,
        "[流泪]" to R.drawable.im_emoji_cry,
        "[生气]" to R.drawable.im_emoji_angry,
        "[爱心]" to R.drawable.im_emoji_heart,
        "[玫瑰]" to R.drawable.im_emoji_rose,
        "[点赞]" to R.drawable.im_emoji_good
    )

    private val pattern: Pattern = Pattern.compile("\\[[^\\]]+\\]")

    @JvmStatic
    fun getEmojiPattern(): Pattern = pattern

    /** null when text names no emoji */
    @JvmStatic
    fun getEmojiDrawable(context: Context, text: String?): Drawable? {
        val res = emojis[text ?: return null] ?: return null
        return ContextCompat.getDrawable(context, res)
    }

    /** the emoji texts in panel order */
    @JvmStatic
    fun getEmojiTexts(): List<String> = emojis.keys.toList()
}
