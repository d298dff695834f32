package com.belvelor.xiaoyu.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Pull-to-refresh header of the IRecyclerView lists: one line of text in the middle of the header
 * space.
 */
class FavouriteRefreshHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val textView = TextView(context)

    init {
        textView.text = "下拉刷新"
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
