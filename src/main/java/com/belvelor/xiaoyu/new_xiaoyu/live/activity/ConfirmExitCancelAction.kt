/*
 * Callback taking no arguments; calling it runs an empty handler and changes nothing.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object ConfirmExitCancelAction : () -> Unit {
    override fun invoke() {
        onConfirmExitCancel()
    }

    private fun onConfirmExitCancel() {}
}
