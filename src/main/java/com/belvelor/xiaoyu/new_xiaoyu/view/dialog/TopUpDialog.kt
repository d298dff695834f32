/*
 * Top-up prompt with a hint text, a pay button and a close icon, each button forwarding to an
 * optional listener the caller sets. Neither click dismisses the dialog, so closing it is left to
 * the listeners.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R

class TopUpDialog() : NewBaseFragmentDialog(R.layout.dialog_top_up) {

    private var agreeListener: AgreeClickListener? = null
    private var cancelListener: CancelClickListener? = null
    /**
     * Stays null with the no-argument constructor, which leaves the hint view without text.
     */
    private var hintText: String? = null

    constructor(hintString: String) : this() {
        hintText = hintString
    }

    override fun bindViews(view: View) {
        this.view?.findViewById<TextView>(R.id.tv_hinth)?.text = hintText
        this.view?.findViewById<Button>(R.id.btn_pay)?.setOnClickListener { onPayClick(it) }
        // The non-null assertion requires iv_close in the layout, or binding throws.
        this.view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener { onCloseClick(it) }
    }

    /**
     * The listener is read at click time, so it can be set any time before the tap; with none set,
     * the tap does nothing.
     */
    fun setCancelListener(onCancelListener: CancelClickListener) {
        cancelListener = onCancelListener
    }

    fun setAgreeListener(onAgreeClickListener: AgreeClickListener) {
        agreeListener = onAgreeClickListener
    }

    private fun onPayClick(v: View) {
        // Safe call: with no agree listener set, tapping pay has no effect.
        agreeListener?.onClick()
    }

    private fun onCloseClick(v: View) {
        cancelListener?.onClick()
    }

    interface AgreeClickListener {
        fun onClick()
    }

    interface CancelClickListener {
        fun onClick()
    }
}
