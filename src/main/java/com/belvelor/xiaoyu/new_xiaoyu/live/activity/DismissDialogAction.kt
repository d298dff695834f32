/*
 * Dismisses a ConfirmDialog passed in as Any?; invoke casts without checking, so null or another
 * type throws.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog

object DismissDialogAction : (Any?) -> Unit {
    fun dismissDialog(it: ConfirmDialog) {
        it.dismiss()
    }

    override fun invoke(p1: Any?) {
        dismissDialog(p1 as ConfirmDialog)
    }
}
