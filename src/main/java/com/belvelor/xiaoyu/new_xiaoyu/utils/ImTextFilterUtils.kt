/*
 * Turns emoji codes in text into inline image spans, either by building a fresh SpannableString
 * for a view or by adding spans in place to an Editable as text changes. Both paths find codes
 * with EmojiManager's emoji pattern and get each image through createEmojiDrawable, which scales
 * it down. A code with no drawable stays plain text. One shared instance is reached through
 * getInstance.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvelor.xiaoyu.new_xiaoyu.utils.emoji.EmojiManager
import kotlin.LazyThreadSafetyMode

class ImTextFilterUtils private constructor() {
    companion object {
        /**
         * Created on the first getInstance call; SYNCHRONIZED means concurrent first calls still
         * share one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImTextFilterUtils()
        }

        fun getInstance() = lazyInstance.value
    }

    /**
     * Scale factors for the emoji image's intrinsic size: defaultScale is showEmojiText's default,
     * and editScale is used by applyEmojiSpans.
     */
    private val defaultScale = 0.6f
    private val editScale = 0.45f

    private fun createEmojiDrawable(
        context: Context,
        emoji: String,
        scale: Float
    ): Drawable? {
        val drawable = EmojiManager.getEmojiDrawable(context, emoji)
        // The bounds give the ImageSpan its drawn size; e.g. a 64×64 image at scale 0.6 becomes
        // 38×38, because 38.4 is truncated.
        drawable?.setBounds(
            0,
            0,
            (drawable.intrinsicWidth * scale).toInt(),
            (drawable.intrinsicHeight * scale).toInt()
        )
        return drawable
    }

    private fun createSpannableString(
        context: Context,
        value: String,
        scale: Float,
        alignment: Int
    ): SpannableString {
        val text = if (!TextUtils.isEmpty(value)) value else ""
        val spannableString = SpannableString(text)
        val matcher = EmojiManager.getEmojiPattern().matcher(text)

        while (matcher.find()) {
            val startPos = matcher.start()
            val endPos = matcher.end()
            val emoji = text.substring(startPos, endPos)
            val drawable =
                createEmojiDrawable(context, emoji, scale)
            // A code without a drawable keeps its original characters visible.
            if (drawable != null) {
                spannableString.setSpan(
                    ImageSpan(drawable, alignment),
                    startPos,
                    endPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return spannableString
    }

    private fun applyEmojiText(
        view: View,
        spannableString: SpannableString
    ) {
        applyToView(view, "", spannableString)
    }

    private fun applyToView(
        view: View,
        colorHex: String,
        spannableString: SpannableString
    ) {
        when (view) {
            is TextView -> {
                view.text = spannableString
                // An empty colorHex falls back to a fixed colour; applyEmojiText always passes an
                // empty string, so showEmojiText always gets that fallback.
                if (!TextUtils.isEmpty(colorHex)) {
                    view.setTextColor(Color.parseColor(colorHex))
                } else {
                    view.setTextColor(Color.parseColor("#b3000000"))
                }
            }

            is EditText -> {
                view.setText(spannableString)
            }
        }
    }

    fun showEmojiText(
        context: Context,
        textView: View,
        value: String,
        alignment: Int,
        scale: Float = defaultScale
    ) {
        applyEmojiText(
            textView,
            createSpannableString(
                context,
                value,
                scale,
                alignment
            )
        )
    }

    fun applyEmojiSpans(
        context: Context,
        editable: Editable,
        start: Int,
        count: Int
    ) {
        // Skips empty changes and ranges that run past the end, so the subSequence call below
        // cannot go out of range.
        if (count <= 0 || editable.length < start + count) {
            return
        }

        // Only the changed range is scanned, so a code is matched only if it lies wholly inside
        // that range.
        val input: CharSequence = editable.subSequence(start, start + count)
        val matcher = EmojiManager.getEmojiPattern().matcher(input)

        while (matcher.find()) {
            // Matcher offsets are relative to the sub-sequence, and adding start maps them back;
            // e.g. start 5 and a match at 0..2 give a span at 5..7.
            val startPos = start + matcher.start()
            val endPos = start + matcher.end()
            val emoji = editable.subSequence(startPos, endPos).toString()
            val drawable = createEmojiDrawable(
                context,
                emoji,
                editScale
            )
            if (drawable != null) {
                editable.setSpan(
                    ImageSpan(drawable),
                    startPos,
                    endPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
