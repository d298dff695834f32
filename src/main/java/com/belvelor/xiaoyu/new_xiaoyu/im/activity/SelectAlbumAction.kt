/*
 * Starts picking an image for the chat screen, using the camera when fromCamera is true and the
 * gallery picker otherwise. Each path takes a callback that passes every chosen file's real path
 * back to the activity.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.activity

import com.belvelor.xiaoyu.new_xiaoyu.utils.NewImageUtils

internal class SelectAlbumAction(
    private val fromCamera: Boolean,
    private val activity: NewImChatActivity
) : () -> Unit {
    override fun invoke() {
        selectAlbum()
    }

    private fun selectAlbum() {
        if (fromCamera) {
            NewImageUtils.getLazyInstance().takePhoto(activity, TakePhotoCallback(activity))
        } else {
            // the selection count is left at its default
            NewImageUtils.getLazyInstance().selectImages(activity, onResult = SelectImagesCallback(activity))
        }
    }
}
