/*
 * Shows a short success toast when the blacklist request it is attached to succeeds; failures and
 * exceptions show nothing.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.netease.nimlib.sdk.RequestCallback
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal class BlackUserCallback : RequestCallback<Void> {
    override fun onSuccess(result: Void?) {
        ToastUtils.showShortToast("拉黑成功")
    }

    override fun onFailed(code: Int) {
    }

    override fun onException(throwable: Throwable) {
    }
}
