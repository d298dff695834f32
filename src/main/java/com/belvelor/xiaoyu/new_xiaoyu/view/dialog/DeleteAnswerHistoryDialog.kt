/*
 * Asks whether to delete answer history, forwarding the delete tap to the left listener and the
 * cancel tap to the right listener; neither tap dismisses the dialog here.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R

class DeleteAnswerHistoryDialog : NewBaseFragmentDialog(R.layout.answer_history_delete_dialog_layout) {

    private var leftClickListener: DeleteAnswerHistoryLeftListener? = null
    private var rightClickListener: DeleteAnswerHistoryRightListener? = null

    interface DeleteAnswerHistoryLeftListener {
        fun onClick()
    }

    interface DeleteAnswerHistoryRightListener {
        fun onClick()
    }

    /**
     * Listeners can be set before or after the view exists, since the click handlers read these
     * fields at tap time.
     */
    fun setOnLeftClickListener(onLeftClickListener: DeleteAnswerHistoryLeftListener) {
        this.leftClickListener = onLeftClickListener
    }

    fun setOnRightClickListener(onRightListener: DeleteAnswerHistoryRightListener) {
        this.rightClickListener = onRightListener
    }


    override fun bindViews(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap with no listener set does nothing.
        this.view?.findViewById<TextView>(R.id.answer_history_delete_bt)?.setOnClickListener {
            leftClickListener?.onClick()
        }
        this.view?.findViewById<TextView>(R.id.answer_history_cancel_bt)?.setOnClickListener {
            rightClickListener?.onClick()
        }
    }
}
