/*
 * Shows a full-screen voice-call prompt with the caller's avatar and name, a close button and a
 * connect button. Taps on the two buttons go to listeners that the host registers. While a call is
 * being placed, setCallingState(true) starts a 500 ms RxJava interval that cycles the status text
 * through trailing dots. The disposable it keeps is the shared state that dismiss and later
 * setCallingState(true) calls release. The layout and click handlers are bound in the initializer,
 * so listeners and caller info can be set any time after construction.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.AppUtils
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import mainthread.MainThreadSchedulers

class CallVoiceDialog(content: Context) : Dialog(content) {
    private var onAgreeListener:OnAgreeClickListener? = null
    private var onCancelListener:OnCancelClickListener? = null
    /**
     * Holds the running dot-animation subscription and is null when no animation runs; each
     * setCallingState(true) replaces it and dismiss clears it.
     */
    private var countdownDisposable: Disposable? = null

    init {
        // This must come before setContentView below, because Android throws if a window feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.apply {
            val view: View = decorView
            view.setPadding(0, 0, 0, 0)
            // Match-parent size on both axes plus the transparent background below let the layout
            // draw the whole screen itself, with no framed dialog box.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
                windowAnimations = android.R.style.Animation_InputMethod
            }
            setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            this@CallVoiceDialog.setContentView(R.layout.new_im_chat_call_voice_layout)

            // Taps go through the nullable listener fields, so a tap made before a listener is
            // registered does nothing.
            this@CallVoiceDialog.findViewById<ImageView>(R.id.im_chat_call_voice_close).setOnClickListener {
                onCancelClicked(this@CallVoiceDialog, it)
            }
            this@CallVoiceDialog.findViewById<ImageView>(R.id.im_chat_call_voice_connect).setOnClickListener {
                onAgreeClicked(this@CallVoiceDialog, it)
            }
        }
    }

    private fun onCancelClicked(dialog: CallVoiceDialog, v: View) {
        dialog.onCancelListener?.onClick()
    }

    private fun onAgreeClicked(dialog: CallVoiceDialog, v: View) {
        dialog.onAgreeListener?.onClick()
    }

    /**
     * Each tick adds a dot, and after three dots it wraps back to none. Text that matches none of
     * the four cases stays unchanged. The tick value is not used.
     */
    private fun animateCallingText(dialog: CallVoiceDialog, tick: Long?) {
        val currentContent =
            dialog.findViewById<TextView>(R.id.im_chat_call_voice_content).text
        when (currentContent) {
            "呼叫中" -> {
                dialog.findViewById<TextView>(R.id.im_chat_call_voice_content).text =
                    "呼叫中."
            }
            "呼叫中." -> {
                dialog.findViewById<TextView>(R.id.im_chat_call_voice_content).text =
                    "呼叫中.."
            }
            "呼叫中.." -> {
                dialog.findViewById<TextView>(R.id.im_chat_call_voice_content).text =
                    "呼叫中..."
            }
            "呼叫中..." -> {
                dialog.findViewById<TextView>(R.id.im_chat_call_voice_content).text =
                    "呼叫中"
            }
        }
    }
    override fun dismiss() {
        super.dismiss()
        // Disposing here stops the 500 ms ticker; without it the interval would keep posting text
        // updates to a dismissed dialog.
        countdownDisposable?.dispose()
        countdownDisposable = null
    }

    fun showConnectingAnimation() {
        val connectImage = findViewById<ImageView>(R.id.im_chat_call_voice_connect)
        AppUtils.hide(connectImage)
    }

    fun setCallingState(isCalling: Boolean) {
        if (isCalling) {
            findViewById<ImageView>(R.id.im_chat_call_voice_connect)?.let { AppUtils.hide(it) }
            findViewById<TextView>(R.id.im_chat_call_voice_content).text = "呼叫中"
            // Any earlier ticker is disposed first, so repeated calls never leave two intervals
            // advancing the dots at once.
            countdownDisposable?.dispose()
            countdownDisposable = null
            // interval emits on RxJava's computation scheduler, and observeOn moves each tick to
            // the main thread because the handler writes to a TextView. Starting from "呼叫中", four
            // ticks (2 s) bring the text back to where it began.
            countdownDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe({ l ->
                        animateCallingText(this@CallVoiceDialog, l)
                })
        } else {
            // Only the connect button is restored here; the ticker keeps running until dismiss or
            // the next setCallingState(true).
            findViewById<ImageView>(R.id.im_chat_call_voice_connect)?.let { AppUtils.show(it) }
        }
    }

    fun setOnAgreeClickListener(listener:OnAgreeClickListener){
        this.onAgreeListener = listener
    }

    fun setOnCancelClickListener(listener:OnCancelClickListener){
        this.onCancelListener = listener
    }

    fun setCallerInfo(avatar: String?, name:String?){
        findViewById<CircleImageView>(R.id.im_chat_call_voice_photo)?.let {
            // A null avatar is passed to the loader as an empty string rather than null.
            ImageLoader2.loadImage(it,avatar ?: "")
        }
        findViewById<TextView>(R.id.im_chat_call_voice_user_name)?.text = name
    }

    interface OnAgreeClickListener{
        fun onClick()
    }

    interface OnCancelClickListener{
        fun onClick()
    }
}
