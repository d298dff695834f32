/*
 * Two-action menu for a message-list entry. The top label shows the caller's text and is also a
 * button. Each label runs its callback and then dismisses, and both callbacks default to no-ops.
 */
package com.belvelor.xiaoyu.new_xiaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.belvelor.xiaoyu.R

class MessageListDeleteDialog(private val topContent: String = "", val deleteClick: () -> Unit = {}, val topClick: () -> Unit = {}) : NewBaseFragmentDialog(R.layout.dialog_message_list) {

    override fun bindViews(view: View) {
        this.view?.findViewById<TextView>(R.id.message_list_top)?.text = topContent
        this.view?.findViewById<TextView>(R.id.message_list_delete)?.setOnClickListener { onDeleteClick(it) }
        this.view?.findViewById<TextView>(R.id.message_list_top)?.setOnClickListener { onTopClick(it) }
    }

    private fun onDeleteClick(v: View) {
        deleteClick.invoke()
        // The callback runs before dismiss, so it still sees the dialog attached.
        dismiss()
    }

    private fun onTopClick(v: View) {
        topClick.invoke()
        dismiss()
    }
}
