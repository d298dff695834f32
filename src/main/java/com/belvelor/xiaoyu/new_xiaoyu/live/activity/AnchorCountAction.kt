/*
 * Function object that receives a nullable Int count and takes no action on it.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object AnchorCountAction : (Int?) -> Unit {
    override fun invoke(count: Int?) {
        onCountChanged(count)
    }

    private fun onCountChanged(count: Int?) {
    }
}
