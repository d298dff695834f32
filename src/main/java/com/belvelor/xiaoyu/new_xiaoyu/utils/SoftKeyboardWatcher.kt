/*
 * Detects soft keyboard visibility by listening to the global layout passes of a view and
 * comparing the root view height with the visible window frame. keyboardShown remembers the last
 * state, starting from hidden, so the listener fires only when the state changes.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

class SoftKeyboardWatcher {

    private var listener: OnKeyboardChangeListener? = null
    private var keyboardShown = false

    fun setListener(listener: OnKeyboardChangeListener?): SoftKeyboardWatcher {
        this.listener = listener
        return this
    }

    fun setKeyboardShown(shown: Boolean) {
        keyboardShown = shown
    }

    fun isKeyboardShown(): Boolean {
        return keyboardShown
    }

    fun attach(activity: Activity) {
        attachToView(activity.window.decorView.findViewById<View>(android.R.id.content))
    }

    fun attachToView(v: View): SoftKeyboardWatcher {
        // Each call adds one more listener, and the check runs on every layout pass of the view's
        // tree.
        v.viewTreeObserver.addOnGlobalLayoutListener { checkKeyboardHeight(v, this) }
        return this
    }

    interface OnKeyboardChangeListener {
        fun onKeyboardVisibilityChanged(visible: Boolean)
    }

    companion object {
        private fun checkKeyboardHeight(v: View, watcher: SoftKeyboardWatcher) {
            val rect = Rect()
            v.getWindowVisibleDisplayFrame(rect)
            // For example, a 2400 px root with a 1500 px visible frame gives 900, which is above
            // 300, so the keyboard counts as shown.
            val heightDiff = v.rootView.height - (rect.bottom - rect.top)

            // 根视图高度与可见区域高度相差超过300像素时视为软键盘已弹出
            if (heightDiff > 300) {
                if (!watcher.isKeyboardShown()) {
                    watcher.setKeyboardShown(true)
                    watcher.listener?.onKeyboardVisibilityChanged(true)
                }
            } else {
                if (watcher.isKeyboardShown()) {
                    watcher.setKeyboardShown(false)
                    watcher.listener?.onKeyboardVisibilityChanged(false)
                }
            }
        }
    }
}
