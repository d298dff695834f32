package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import android.widget.Toast

/** Toast 工具。 */
object ToastUtils {
    @JvmStatic
    fun String.showLongToast(context: Context? = null) {
        showToast("long", this, context)
    }

    @JvmStatic
    fun String.showShortToast(context: Context? = null) {
        showToast("short", this, context)
    }

    private fun showToast(duration: String, message: String, context: Context?) {
        // Without a context, the application context from AppUtils is used.
        val toastContext = context ?: AppUtils.getContext()
        // Only "long" and "short" show a toast. Any other string shows nothing.
        when (duration) {
            "long" -> Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show()
            "short" -> Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
        }
    }
}
