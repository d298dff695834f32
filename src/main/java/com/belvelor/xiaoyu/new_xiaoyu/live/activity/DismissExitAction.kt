/*
 * Invoking this callback reaches an empty private method and has no effect.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object DismissExitAction : () -> Unit {
    override fun invoke() {
        onDismissExit()
    }

    private fun onDismissExit() {}
}
