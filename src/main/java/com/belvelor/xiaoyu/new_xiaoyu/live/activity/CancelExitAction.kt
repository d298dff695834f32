/*
 * No-argument callback whose invocation does nothing, because its private handler is empty.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object CancelExitAction : () -> Unit {
    override fun invoke() {
        onCancelExit()
    }

    private fun onCancelExit() {}
}
