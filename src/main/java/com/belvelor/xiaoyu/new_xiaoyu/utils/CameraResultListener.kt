/*
 * Adapts a Kotlin lambda to the picture selector's result callback, passing on a non-null result
 * list and ignoring cancellation.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class CameraResultListener(
    private val onResult: (List<LocalMedia>) -> Unit
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>?) {
        result?.let {
            onResult.invoke(it)
        }
    }

    override fun onCancel() {
    }
}
