/*
 * Writes a callback result into a shared Ref holder so the caller can read it after the callback
 * has run.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import kotlin.jvm.internal.Ref

internal class CommitVoiceLogStoreResult(
    private val ref: Ref.ObjectRef<String>
) : (Any?) -> Unit {
    /**
     * The cast throws if the result is null or not a String, so the callback must deliver a
     * non-null String.
     */
    override fun invoke(result: Any?) { ref.element = result as String }
}
