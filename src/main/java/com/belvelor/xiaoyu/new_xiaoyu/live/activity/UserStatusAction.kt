/*
 * Receives a nullable Int status and leaves all state unchanged when invoked.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

internal object UserStatusAction : (Int?) -> Unit {
    override fun invoke(status: Int?) {
        onStatusChanged(status)
    }

    private fun onStatusChanged(status: Int?) {
    }
}
