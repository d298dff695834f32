/*
 * Opens the picture selector library to preview media, to pick images from the gallery, or to take
 * a photo with or without cropping. All four calls use the engine from ImageEngineProvider. Each
 * picker hands its result to the caller's lambda through one of the result listener classes, which
 * skip null results and cancels.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlin.LazyThreadSafetyMode

class NewImageUtils private constructor() {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewImageUtils()
        }

        fun getInstance() = lazyInstance.value

        /**
         * Returns the same instance as getInstance.
         */
        fun getLazyInstance() = lazyInstance.value
    }

    fun previewMedia(
        context: Activity,
        medias: List<LocalMedia>,
        position: Int
    ) {
        PictureSelector.create(context)
            .themeStyle(2131886830)
            .isNotPreviewDownload(true)
            .imageEngine(ImageEngineProvider.getEngine())
            .openExternalPreview(position, medias)
    }

    /**
     * Picks images only, with no camera tile and with GIFs excluded, up to maxSelectNum items (9
     * unless given).
     */
    fun selectImages(
        context: Activity,
        maxSelectNum: Int = 9,
        onResult: (List<LocalMedia>) -> Unit
    ) {
        PictureSelector.create(context)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.getEngine())
            .isCamera(false)
            .maxSelectNum(maxSelectNum)
            .isGif(false)
            .forResult(GalleryResultListener(onResult))
    }

    fun takePhoto(
        context: Activity,
        onResult: (List<LocalMedia>) -> Unit
    ) {
        PictureSelector.create(context)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.getEngine())
            .forResult(CameraResultListener(onResult))
    }

    fun takeCroppedPhoto(
        context: Activity,
        onResult: (List<LocalMedia>) -> Unit
    ) {
        PictureSelector.create(context)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.getEngine())
            .isEnableCrop(true)
            .circleDimmedLayer(true)
            .forResult(CropResultListener(onResult))
    }
}
