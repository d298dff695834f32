/*
 * Writes the given text into the chat input box, replacing anything already typed there.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import android.widget.EditText
import com.belvelor.xiaoyu.R

internal class FillChatInputAction(private val activity: NewImChatActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        activity.findViewById<EditText>(R.id.im_chat_edit).setText(text)
    }
}
