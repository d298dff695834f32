/*
 * One ImageEngine object, handed out by getEngine, serves all of the picture selector's loads
 * through Glide. Plain loads go straight into the ImageView, and folder and grid loads are
 * center-cropped. The preview load decodes a Bitmap and sends it either to the long-image view at
 * full size or to the ImageView. The optional callback shows and hides the loading indicator
 * around that load.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** The picture selector's image engine: every image it shows is loaded with Glide. */
object ImageEngineProvider {
    private val engine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView?,
            callback: OnImageCompleteCallback?
        ) {
            // This is decided once per call: the long view is used only if it exists and is
            // VISIBLE, and setResource reads the same flag.
            val showLong = longImageView != null && longImageView.visibility == View.VISIBLE
            // For the long view, override(SIZE_ORIGINAL) stops Glide from shrinking the bitmap to
            // the ImageView's size, so a tall image keeps its full resolution for subsampling.
            val request = Glide.with(context).asBitmap().load(url)
            (if (showLong) request.override(Target.SIZE_ORIGINAL) else request)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    // Each override calls super first, so ImageViewTarget keeps its placeholder
                    // and error-drawable handling.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        callback?.onShowLoading()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        callback?.onHideLoading()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        super.onResourceReady(resource, transition)
                        callback?.onHideLoading()
                    }

                    // ImageViewTarget calls this with the decoded bitmap. A null bitmap, or any
                    // load without the long view, goes to the ImageView.
                    override fun setResource(resource: Bitmap?) {
                        if (showLong && resource != null) {
                            longImageView?.setImage(ImageSource.cachedBitmap(resource))
                        } else {
                            view.setImageBitmap(resource)
                        }
                    }
                })
        }

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }
    }

    @JvmStatic
    fun getEngine(): ImageEngine = engine
}
