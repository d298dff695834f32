/*
 * Dismiss callback; invoking it runs an empty handler and nothing else.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object UserViewDismissAction : () -> Unit {
    override fun invoke() {
        onDismiss()
    }

    private fun onDismiss() {}
}
