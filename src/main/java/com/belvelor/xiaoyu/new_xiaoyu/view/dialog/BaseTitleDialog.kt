/*
 * Shows a titled message dialog with a confirm button and an optional cancel button, filling four
 * text views from constructor arguments and routing each button tap to a callback that receives
 * the dialog itself, so the caller decides whether to dismiss it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils

class BaseTitleDialog(
    private val title: String = "",
    private val content: String = "",
    private val cancelText: String? = null,
    private val confirm: String = "",
    private val onCancelClick: ((BaseTitleDialog) -> Unit)? = null,
    val onConfirm: (BaseTitleDialog) -> Unit = {}
) : NewBaseFragmentDialog(R.layout.base_dialog_layout) {

    override fun bindViews(rootView: View) {

        view?.findViewById<TextView>(R.id.base_dialog_title)?.text = title
        view?.findViewById<TextView>(R.id.base_dialog_content)?.text = content
        view?.findViewById<TextView>(R.id.base_dialog_cancel)?.text = cancelText
        view?.findViewById<TextView>(R.id.base_dialog_confirm)?.text = confirm

        // A null or empty cancelText hides the cancel button; any other text shows it.
        if (cancelText.isNullOrEmpty()) {
            AppUtils.hide(view!!.findViewById<View>(R.id.base_dialog_cancel))
        } else {
            AppUtils.show(view!!.findViewById<View>(R.id.base_dialog_cancel))
        }

        //Cancel button
        view?.findViewById<TextView>(R.id.base_dialog_cancel)?.setOnClickListener {
            // Without onCancelClick the visible cancel button does nothing, not even dismiss.
            onCancelClick?.invoke(this)
        }

        //Confirm button
        view?.findViewById<TextView>(R.id.base_dialog_confirm)?.setOnClickListener {
            onConfirm.invoke(this)
        }

    }
}
