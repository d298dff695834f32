/*
 * Shows short or long toasts for a string, using the given context or, when none is passed,
 * AppUtils.context. The extension functions pick the duration, and every plain alias routes
 * through one of them into the private showToast.
 */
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

    /** Plain forms many callers use: ToastUtils.showShortToast(text), ToastUtils.instance..., show... */
    val instance: ToastUtils get() = this

    @JvmName("showShortToastText")
    fun showShortToast(message: String) = message.showShortToast()

    @JvmName("showLongToastText")
    fun showLongToast(message: String) = message.showLongToast()

    fun showToast(message: String) = message.showShortToast()

    fun show(message: String) = message.showShortToast()

    fun showAlert(message: String) = message.showLongToast()

    fun showMessage(message: String) = message.showShortToast()

    private fun showToast(duration: String, message: String, context: Context?) {
        // Falls back to AppUtils.context when the caller passes none, as the plain aliases always
        // do.
        val toastContext = context ?: AppUtils.context
        // Only "long" and "short" show a toast; any other duration string shows nothing.
        when (duration) {
            "long" -> Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show()
            "short" -> Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
        }
    }
}
