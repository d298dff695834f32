/*
 * Shows a chat text bubble whose background depends on whether the message is sent or received,
 * with emoji handling and clickable links applied to the message text.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImTextFilterUtils

class NewImChatTextView(context: Context) : LinearLayout(context) {
    init {
        inflate(context, R.layout.new_im_chat_text_view, this)
    }

    fun setData(fromSelf: Boolean, text: String?) {
        if (fromSelf) {
            findViewById<LinearLayout>(R.id.im_chat_text_bg).setBackground(
                AppUtils.getDrawable(R.drawable.shape_dialog_send_bg)
            )
        } else {
            findViewById<LinearLayout>(R.id.im_chat_text_bg).setBackground(
                AppUtils.getDrawable(R.drawable.shape_dialog_receive_bg)
            )
        }

        text?.let {
            // Emoji processing runs only when the text is non-null; after it, the text view's
            // content is set again from ClickableLinkBuilder's result.
            ImTextFilterUtils.getInstance().showEmojiText(context,findViewById(R.id.im_chat_text_view),
                it,0)
        }

        findViewById<TextView>(R.id.im_chat_text_view).text = ClickableLinkBuilder().linkify(text)
        // LinkMovementMethod makes the clickable spans in the text respond to taps; without it
        // they would not react.
        findViewById<TextView>(R.id.im_chat_text_view).movementMethod= LinkMovementMethod.getInstance()
    }
}
