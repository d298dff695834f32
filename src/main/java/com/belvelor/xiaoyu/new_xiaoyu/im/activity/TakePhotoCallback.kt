/*
 * Receives camera capture results and passes each item's real path to the activity's tip message.
 * A null list, null items and items without a real path are all skipped.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.luck.picture.lib.entity.LocalMedia

internal class TakePhotoCallback(
    private val activity: NewImChatActivity
) : (List<LocalMedia?>?) -> Unit {
    override fun invoke(it: List<LocalMedia?>?) {
        onMediaSelected(it)
    }

    private fun onMediaSelected(it: List<LocalMedia?>?) {
        if (it == null) return
        for (item in it) {
            val path = item?.realPath
            if (path != null) {
                NewImChatActivity.showTipMessage(activity, path)
            }
        }
    }
}
