/*
 * A no-argument function object whose body performs no action when invoked.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object AnchorLiveStartAction : () -> Unit {
    override fun invoke() {
        onAnchorLiveStart()
    }

    private fun onAnchorLiveStart() {
    }
}
