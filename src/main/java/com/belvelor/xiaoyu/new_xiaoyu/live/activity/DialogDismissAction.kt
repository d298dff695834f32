/*
 * Function object with no parameters whose dismiss handler has an empty body.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object DialogDismissAction : () -> Unit {
    override fun invoke() {
        onDialogDismiss()
    }

    private fun onDialogDismiss() {}
}
