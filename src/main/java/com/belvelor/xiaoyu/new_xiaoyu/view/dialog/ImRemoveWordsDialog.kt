/*
 * Asks the user to confirm removing words. The sure button dismisses and then runs the callback
 * set through setOnWordsRemoveClick, while cancel only dismisses. The callback defaults to a
 * no-op, so without a setter call the sure button just closes the dialog.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R

class ImRemoveWordsDialog(layoutId: Int = R.layout.dialog_im_remove_words) : NewBaseFragmentDialog(layoutId) {

    private var removeClickCallback: () -> Unit = {}

    private fun onSureClick(view: View) {
        dismiss()
        removeClickCallback.invoke()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    fun setOnWordsRemoveClick(wordsRemoveClick: () -> Unit) {
        this.removeClickCallback = wordsRemoveClick
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.im_words_remove_sure)?.let {
            // The lambda's view parameter is the clicked TextView and shadows the view parameter
            // of onViewCreated.
            it.setOnClickListener { view ->
                onSureClick(view)
            }
        }
        this.view?.findViewById<TextView>(R.id.im_words_remove_cancel)?.let {
            it.setOnClickListener { view ->
                onCancelClick(view)
            }
        }
    }


    override fun bindViews(view: View) {
    }
}
