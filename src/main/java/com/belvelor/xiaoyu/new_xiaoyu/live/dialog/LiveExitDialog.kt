/*
 * Shows a two-button confirm dialog whose cancel, sure and content texts can each be overridden.
 * The sure and cancel buttons run their callback first and then dismiss. The close icon is shown
 * for only one exact sure label, and it dismisses without calling either callback.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.NewBaseFragmentDialog

class LiveExitDialog(
    private val sureText: String? = null,
    private val cancelText: String? = null,
    private val contentText: String? = null,
    val onSureClick: () -> Unit = {},
    val onCancelClick: () -> Unit = {}
) : NewBaseFragmentDialog(R.layout.dialog_live_exit) {

    override fun bindViews(view: View) {
        // A null override reads the view's current text back, keeping the layout's default. The
        // two lines below do the same.
        this.view?.findViewById<TextView>(R.id.live_exit_dialog_cancel)?.text =
            cancelText ?: this.view?.findViewById<TextView>(R.id.live_exit_dialog_cancel)?.text
        this.view?.findViewById<TextView>(R.id.live_exit_dialog_sure)?.text =
            sureText ?: this.view?.findViewById<TextView>(R.id.live_exit_dialog_sure)?.text
        this.view?.findViewById<TextView>(R.id.live_exit_content)?.text = contentText
            ?: this.view?.findViewById<TextView>(R.id.live_exit_content)?.text
        // 专门针对话聊关注退出
        if (sureText == "关注并退出") {
            // The exact match is against sureText, so a null or any other label hides the icon.
            // The !! requires the layout to contain live_exit_close.
            this.view?.findViewById<View>(R.id.live_exit_close)!!.visibility = View.VISIBLE
        } else {
            this.view?.findViewById<View>(R.id.live_exit_close)!!.visibility = View.GONE
        }
        this.view?.findViewById<ImageView>(R.id.live_exit_close)?.setOnClickListener {
            onCloseClick(it)
        }
        this.view?.findViewById<TextView>(R.id.live_exit_dialog_cancel)?.setOnClickListener {
            onCancelClick(it)
        }
        this.view?.findViewById<TextView>(R.id.live_exit_dialog_sure)?.setOnClickListener {
            onSureClick(it)
        }

    }

    private fun onCloseClick(view: View?) {
        val activity = activity
        if (activity != null && !activity.isDestroyed) {
            dismiss()
        }
    }

    private fun onCancelClick(view: View?) {
        // The callback runs before the activity check, so it still fires when the activity is
        // destroyed and dismiss is skipped.
        onCancelClick.invoke()
        val activity = activity
        if (activity != null && !activity.isDestroyed) {
            dismiss()
        }
    }

    private fun onSureClick(view: View?) {
        onSureClick.invoke()
        val activity = activity
        if (activity != null && !activity.isDestroyed) {
            dismiss()
        }
    }

}
