/*
 * Receives the result of enabling NIM mix push after the first login; all three outcomes are
 * ignored.
 */
package com.belvelor.xiaoyu

import com.netease.nimlib.sdk.RequestCallback

class NimLoginCallback : RequestCallback<Void?> {
    override fun onSuccess(aVoid: Void?) {
    }

    override fun onFailed(code: Int) {
    }

    override fun onException(exception: Throwable) {
    }
}
