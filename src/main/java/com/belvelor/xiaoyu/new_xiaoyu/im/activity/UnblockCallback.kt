/*
 * Shows a short toast saying the unblock worked when the request it is attached to succeeds;
 * failures and exceptions show nothing.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.netease.nimlib.sdk.RequestCallback
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils

internal class UnblockCallback : RequestCallback<Void> {
    override fun onSuccess(result: Void?) {
        ToastUtils.showShortToast("取消拉黑成功")
    }

    override fun onFailed(code: Int) {
    }

    override fun onException(throwable: Throwable) {
    }
}
