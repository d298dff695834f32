/*
 * A process-wide singleton for the anchor side of a live stream. It fetches anchor info for a
 * channel, lets the user pick or shoot an image and returns its uploaded URL, plays a queue of tip
 * texts as a chained animation, and reports stream end and status changes. setChannel must run
 * before sendCode and updateLiveType, which do nothing while channel is null. uploadImage uses the
 * activity stored by setActivity, not the one passed to selectImage. Network calls subscribe on
 * the IO scheduler and deliver on the main thread.
 */
package com.belvelor.xiaoyu.new_xiaoyu.live.manager

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.widget.TextView
import callback.UploadCallback
import com.belvelor.xiaoyu.api.BirthdayPlusException
import com.belvelor.xiaoyu.app.entity.response.QiniuUploadResp
import com.belvelor.xiaoyu.new_xiaoyu.bean.DefaultBean
import com.belvelor.xiaoyu.new_xiaoyu.bean.LiveUserInfoBean
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiClient
import com.belvelor.xiaoyu.new_xiaoyu.net.ApiObserver
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.LogUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.NewImageUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ToastUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.GoToCameraDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import mainthread.MainThreadSchedulers
import schedulers.IoSchedulers
import app.upload.QiniuUploader

class LiveAnchorManager private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy means concurrent first calls still build exactly one instance, so
         * activity and channel are shared by all callers.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveAnchorManager() }
        fun getInstance() = instance.value
    }

    private var activity: RxFragmentActivity? = null
    fun setActivity(context: RxFragmentActivity) {
        activity = context
    }

    /**
     * The remote name is the path's hashCode as a decimal string, so the same path always yields
     * the same name. onResult runs only for a non-empty URL; a null response, null URL or empty
     * URL ends with no callback.
     */
    private fun uploadImage(imgPath: String, onResult: (String) -> Unit) {
        QiniuUploader.uploadImageNamed(
            this.activity, imgPath, imgPath.hashCode().toString(), object : UploadCallback<QiniuUploadResp>() {
                override fun onSuccess(p0: Int, p1: QiniuUploadResp?) {
                    p1?.let {
                        it.url?.let {
                            if (it.isNotEmpty()) {
                                onResult(it)

                            }


                        }
                    }

                }

                // On failure only a toast appears; onResult is never called.
                override fun onError(error: BirthdayPlusException) {
                    ToastUtils.showToast("图片上传失败")
                }

                override fun onStart() {
                }

            }
        )
    }

    //获取主播信息
    fun fetchUserInfo(channel: String?, onResult: (LiveUserInfoBean) -> Unit) {
        // The elvis return leaves the whole function when channel is null, before any request is
        // built.
        ApiClient()
            .service
            .getLiveUserInfo(null, channel ?: return)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainThreadSchedulers.main())
            .subscribe(object : ApiObserver<LiveUserInfoBean>() {
                override fun onStart() {

                }

                @SuppressLint("SetTextI18n")
                override fun onData(bean: LiveUserInfoBean?) {
                    // Null data ends silently, and onFailure ignores errors, so the caller may
                    // never get a result.
                    bean ?: return
                    onResult(bean)
                }

                override fun onFailure(e: Throwable) {

                }


            })
    }

    /**
     * Slides the text in over 1000 ms, then fades it out over 800 ms. When the fade ends, list's
     * head is removed and the new head is shown. For example, with list ["a","b"] and content "a",
     * it shows a, drops a, shows b, drops b, and stops.
     */
    fun showTip(live_tip_view: TextView, content: String, list: MutableList<String>?) {
        live_tip_view.text = content
        // Resets alpha because the previous tip's fade left the view at 0.
        live_tip_view.alpha = 1.0F
        // Starts shifted left by the width minus 30. A 200 px view starts at -170; before layout
        // the width is 0, so it starts at +30.
        val tip1 =
            ObjectAnimator.ofFloat(live_tip_view, "translationX", -live_tip_view.width.toFloat() + 30F, 0F)
                .apply {
                    duration = 1000
                }
        val tip2 = ObjectAnimator.ofFloat(live_tip_view, "alpha", 1F, 0F).apply {
            duration = 800
        }
        tip1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {
                // Visibility is set only here, when the slide begins.
                live_tip_view.visibility = android.view.View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator?) {
                // Chains the fade after the slide, so the two never overlap.
                tip2.start()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

        })
        tip2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator?) {

            }

            override fun onAnimationEnd(animator: Animator?) {
                // Treats list as a queue consumed in place; the caller's list shrinks by one per
                // tip shown.
                list?.removeAt(0)
                if (!list.isNullOrEmpty() && list.size > 0) {
                    showTip(live_tip_view, list[0], list)
                }
            }

            override fun onAnimationCancel(p0: Animator?) {

            }


            override fun onAnimationStart(p0: Animator?) {
            }

        })
        tip1.start()
    }

    /**
     * Written by setChannel and read by sendCode and updateLiveType.
     */
    private var channel: String? = null
    //初始化
    fun setChannel(channel: String) {
        this.channel = channel
    }

    //关闭直播
    fun sendCode(code: String) {
        LogUtils.logInfo(channel, "===z=====")
        channel?.let {
            // Sends code to end the stream on the stored channel; the response and errors are
            // ignored.
            ApiClient().service.endLive(it, code).subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.main())
                .subscribe(object : ApiObserver<DefaultBean>() {
                    override fun onStart() {
                    }

                    override fun onData(bean: DefaultBean?) {

                    }

                    override fun onFailure(e: Throwable) {

                    }

                })
        }
    }

    /**
     * After file and camera permissions are granted, a dialog offers a one-image gallery pick or a
     * cropped photo. Both branches upload the first item's realPath and pass the URL on; an empty
     * result or a null path stops quietly.
     */
    fun selectImage(activity: RxFragmentActivity, onImageResult: (String) -> Unit) {
        RxPermissionsUtils(activity).getFileAndCameraPermissions {
            GoToCameraDialog(
                onSelectImageClick = {
                    NewImageUtils.getInstance().selectImages(activity, 1) {
                        if (!it.isNullOrEmpty()) {
                            //上传图片
                            it[0]?.let {

                                it.realPath?.let { it1 ->

                                    uploadImage(it1) {
                                        onImageResult(it)
                                    }
                                }
                            }
                        }
                    }
                },

                onGoToCameraClick = {
                    NewImageUtils.getInstance().takeCroppedPhoto(activity) {
                        if (!it.isNullOrEmpty()) {
                            //上传图片
                            it[0]?.let {

                                it.realPath?.let { it1 ->

                                    uploadImage(it1) {
                                        onImageResult(it)
                                    }
                                }
                            }
                        }
                    }
                }

            ).show(activity.supportFragmentManager, "")
        }

    }

    /**
     * Reports value as the stream status for the stored channel; nothing is sent while channel is
     * null, and the outcome is ignored.
     */
    fun updateLiveType(value: Int) {
        channel?.let {
            ApiClient().service.updateLiveStatus(it, value)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainThreadSchedulers.main())
                .subscribe(object : ApiObserver<DefaultBean>() {
                    override fun onStart() {
                    }

                    override fun onData(bean: DefaultBean?) {

                    }

                    override fun onFailure(e: Throwable) {

                    }

                })
        }
    }
}
