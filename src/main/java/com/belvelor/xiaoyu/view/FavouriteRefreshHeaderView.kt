package com.belvelor.xiaoyu.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.aspsine.irecyclerview.RefreshTrigger

/**
 * Pull-to-refresh header of the IRecyclerView lists: one line of text in the middle of the header
 * space that follows the steps of the pull.
 */
class FavouriteRefreshHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshTrigger {
    private val textView = TextView(context)

    init {
        textView.text = "下拉刷新"
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun onStart(automatic: Boolean, headerHeight: Int, finalHeight: Int) {
        textView.text = "下拉刷新"
    }

    override fun onMove(finished: Boolean, automatic: Boolean, moved: Int) {
    }

    override fun onRefresh() {
        textView.text = "正在刷新…"
    }

    override fun onRelease() {
        textView.text = "正在刷新…"
    }

    override fun onComplete() {
        textView.text = "刷新完成"
    }

    override fun onReset() {
        textView.text = "下拉刷新"
    }
}
