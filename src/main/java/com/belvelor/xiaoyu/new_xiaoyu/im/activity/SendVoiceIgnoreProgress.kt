/*
 * Int callback for sendAudio that ignores the value it receives.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

internal object SendVoiceIgnoreProgress : (Int) -> Unit {
    override fun invoke(code: Int) {}
}
