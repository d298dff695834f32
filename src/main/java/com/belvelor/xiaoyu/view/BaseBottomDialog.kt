package com.belvelor.xiaoyu.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment that sits at the bottom of the screen (or fills it when isFullScreen). The
 * subclass names its layout and binds the inflated view in bindView.
 */
abstract class BaseBottomDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun bindView(rootView: View?)

    abstract fun isFullScreen(): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        bindView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setGravity(if (isFullScreen()) Gravity.CENTER else Gravity.BOTTOM)
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                if (isFullScreen()) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
