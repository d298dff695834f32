/*
 * Writes the received value to LiveManager.lmId. Null stays null, and a non-null value that is not
 * an Int makes the cast throw.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.activity

import com.belvelor.xiaoyu.new_xiaoyu.live.manager.LiveManager

internal object SaveUserIdAction : (Any?) -> Unit {
    override fun invoke(uid: Any?) {
        saveUserId(uid)
    }

    private fun saveUserId(uid: Any?) {
        LiveManager.getInstance().lmId = uid as Int?
    }
}
