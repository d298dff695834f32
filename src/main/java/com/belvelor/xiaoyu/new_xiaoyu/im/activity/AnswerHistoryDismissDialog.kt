/*
 * Function object that dismisses whatever title dialog it is given, for use as a callback.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.BaseTitleDialog

internal object AnswerHistoryDismissDialog : (BaseTitleDialog) -> Unit {
    override fun invoke(dialog: BaseTitleDialog) { dialog.dismiss() }
}
