/*
 * Wraps a no-argument callback so that each invocation of this object runs it once.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

class RunCallbackAction(private val callback: () -> Unit) : () -> Unit {
    fun runCallback() {
        callback()
    }

    override fun invoke() {
        runCallback()
    }
}
