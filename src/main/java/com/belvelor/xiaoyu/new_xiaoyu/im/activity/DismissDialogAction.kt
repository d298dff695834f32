/*
 * Closes whichever BaseTitleDialog is passed to it, so it can serve any dialog.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog

internal object DismissDialogAction : (BaseTitleDialog) -> Unit {
    override fun invoke(it: BaseTitleDialog) {
        it.dismiss()
    }
}
