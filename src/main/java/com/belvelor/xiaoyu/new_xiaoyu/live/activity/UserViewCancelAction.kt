/*
 * Cancel callback with no parameters whose handler body is empty.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object UserViewCancelAction : () -> Unit {
    override fun invoke() {
        onCancel()
    }

    private fun onCancel() {}
}
