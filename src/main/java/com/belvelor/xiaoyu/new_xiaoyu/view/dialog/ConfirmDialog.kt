/*
 * Shows a confirm dialog whose message and two button labels come from the constructor; each
 * button tap passes the dialog to its callback, and neither tap dismisses it by itself.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R

class ConfirmDialog(
    private val contentText:String? = null,
    private val sureText:String? = null,
    private val cancelText:String? = null,
    val onSureClick: (ConfirmDialog) -> Unit = {},
    val onCancelClick: (ConfirmDialog) -> Unit = {}
): NewBaseFragmentDialog(R.layout.confirm_dialog_layout) {


    override fun bindViews(rootView:View){
        // A null text argument leaves that view showing no text.
        view?.findViewById<TextView>(R.id.confirm_dialog_content)?.text = contentText
        view?.findViewById<TextView>(R.id.confirm_dialog_content_sure)?.text = sureText
        view?.findViewById<TextView>(R.id.confirm_dialog_content_cancel)?.text = cancelText

        view?.findViewById<TextView>(R.id.confirm_dialog_content_sure)?.setOnClickListener {
            onSureClick.invoke(this)
        }

        view?.findViewById<TextView>(R.id.confirm_dialog_content_cancel)?.setOnClickListener {
            onCancelClick.invoke(this)
        }
    }
}
