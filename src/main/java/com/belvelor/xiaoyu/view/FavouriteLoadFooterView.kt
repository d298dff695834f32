/*
 * Shows one centred line of text below a list for the load-more state. Setting status picks the
 * text and makes the footer visible, and GONE hides it. The footer starts hidden, which matches
 * the initial GONE status.
 */
package com.belvelor.xiaoyu.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Load-more footer of the IRecyclerView lists. GONE hides it, the other states show their text.
 */
class FavouriteLoadFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class Status {
        GONE, LOADING, ERROR, THE_END
    }

    private val textView = TextView(context)

    var status: Status = Status.GONE
        set(value) {
            // The field is stored before the view changes, so reading status returns the last
            // state set even while the footer is hidden.
            field = value
            when (value) {
                // GONE keeps the old text and only hides the footer; the next visible state
                // overwrites the text.
                Status.GONE -> visibility = GONE
                Status.LOADING -> show("加载中…")
                Status.ERROR -> show("加载失败")
                Status.THE_END -> show("没有更多了")
            }
        }

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    private fun show(text: String) {
        textView.text = text
        visibility = VISIBLE
    }
}
