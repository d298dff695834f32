/*
 * Wraps Glide loading, both into ImageViews and into a Drawable callback, and returns early when
 * the context is a destroyed Activity. loadAvatar resolves an account to its avatar URL through
 * the NIM UserService and falls back to a default head image from AppUtils.getDrawable. loadImage
 * loads a URL with placeholder and error art, and the plain wrappers and loadImageWithDefault all
 * route to these extensions.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.belvelor.xiaoyu.R
import java.util.concurrent.ExecutionException

object ImageLoader2 {
    @Throws(InterruptedException::class, ExecutionException::class)
    fun loadDrawable(context: Context, url: String, onResult: (Drawable) -> Unit) {
        //判活
        if (context is Activity) {
            if (context.isDestroyed) return
        }
        // submit().get() blocks the calling thread until Glide delivers the drawable. A failed
        // load throws ExecutionException out of this method instead of invoking onResult, and a
        // destroyed Activity returns without any callback.
        val await = Glide.with(context).load(url).submit().get()
        onResult.invoke(await)
    }

    fun ImageView.loadDrawableInto(drawable: Drawable): ImageView {
        //判活
        if (context is Activity) {
            if ((context as Activity).isDestroyed) return this
        }
        Glide.with(context).load(drawable).into(this)
        return this
    }

    /** loadAvatar and loadImage in the plain form many callers use. */
    @JvmName("loadAvatarInto")
    fun loadAvatar(view: ImageView, account: String): ImageView = view.loadAvatar(account)

    /**
     * The JvmName avoids a clash with the extension loadImage, which compiles to the same
     * ImageView-first signature; the default arguments here apply only to Kotlin callers.
     */
    @JvmName("loadImageInto")
    fun loadImage(
        view: ImageView,
        imageUrl: String,
        placeholderResId: Int? = R.drawable.ic_default_avatar,
        errorResId: Int? = R.drawable.ic_default_error,
    ): ImageView = view.loadImage(imageUrl, placeholderResId, errorResId)

    fun ImageView.loadAvatar(account: String): ImageView {
        //判活
        if (context is Activity) {
            if ((context as Activity).isDestroyed) return this
        }
        // Any exception from the user lookup or from setting up the request is swallowed, which
        // leaves the view unchanged.
        try {
            val userInfo: UserInfo = NIMClient.getService(UserService::class.java).getUserInfo(account)
            Glide.with(context)
                .load(userInfo.avatar)
                .placeholder(AppUtils.getDrawable(R.drawable.bg_user_default_head))
                .error(AppUtils.getDrawable(R.drawable.bg_user_default_head))
                .centerCrop()
                .into(this)
        } catch (e: Exception) {
        }
        return this
    }

    /** loadImage with the placeholder and error art the caller names. */
    fun ImageView.loadImageWithDefault(imageUrl: String, placeholderResId: Int?, errorResId: Int?): ImageView =
        loadImage(imageUrl, placeholderResId, errorResId)

    fun ImageView.loadImage(
        imageUrl: String,
        placeholderResId: Int? = R.drawable.ic_default_avatar,
        errorResId: Int? = R.drawable.ic_default_error,
    ): ImageView {
        //判活
        if (context is Activity) {
            if ((context as Activity).isDestroyed) return this
        }
        // A null placeholder or error id falls back to the same defaults that the parameters use.
        Glide.with(context)
            .load(imageUrl)
            .placeholder(placeholderResId ?: R.drawable.ic_default_avatar)
            .error(errorResId ?: R.drawable.ic_default_error)
            .centerCrop()
            .into(this)
        return this
    }
}
