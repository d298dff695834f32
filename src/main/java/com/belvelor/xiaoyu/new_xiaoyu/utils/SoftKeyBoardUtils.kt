/*
 * Hides the soft keyboard for an EditText through one lazily created shared instance. A null
 * EditText is ignored.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import kotlin.LazyThreadSafetyMode

class SoftKeyBoardUtils private constructor() { // 隐藏软键盘
    fun hideKeyboard(context: Context, text: EditText?) {
        if (text == null) return
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(text.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }
    companion object {
        val instance: SoftKeyBoardUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SoftKeyBoardUtils()
        }
    }
}
