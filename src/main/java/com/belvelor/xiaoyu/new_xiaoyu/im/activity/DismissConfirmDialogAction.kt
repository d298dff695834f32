/*
 * Callback that dismisses the given confirm dialog and takes no other action.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog

internal object DismissConfirmDialogAction : (ConfirmDialog) -> Unit {
    override fun invoke(dialog: ConfirmDialog) { dialog.dismiss() }
}
