/*
 * Shows the voice-chat peer's photo as a draggable bubble in a system overlay window that floats
 * above other apps. The constructor sets the window parameters. showFloating loads the photo, adds
 * the view to the window manager and starts observing three event-bus channels, and a message on
 * any of them removes the bubble. Removal detaches the view, and onDetachedFromWindow then
 * unregisters the same observer instances, so each showFloating is paired with a detachment.
 * Tapping the bubble opens the chat with the current voice peer, if one is set.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import androidx.constraintlayout.widget.ConstraintLayout

import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.im.activity.NewImChatActivity
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import com.belvelor.xiaoyu.new_xiaoyu.utils.ImageLoader2.loadImage

import de.hdodenhof.circleimageview.CircleImageView

class ImVoiceFloatingView : LinearLayout {
    private val windowManager: WindowManager
    private var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    private var lastX = 0
    private var lastY = 0
    /**
     * The observers are held in fields so the same instances registered in showFloating can be
     * removed in onDetachedFromWindow, because observeForever has no lifecycle that removes them.
     */
    private val leaveObserver = Observer<String> { onLeaveChannel(it) }
    private val errorObserver = Observer<String> { onChannelError(it) }
    private val removeObserver = Observer<String> { onRemoveFloating(it) }

    constructor(context: Context) : super(context) {
        windowManager = MyApplication.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From Android O onward overlays use TYPE_APPLICATION_OVERLAY; older versions use the
        // phone type.
        layoutParams.type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Not focusable and not touch-modal, so key input and touches outside the bubble still
        // reach the app beneath.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With END gravity, x is measured from the right edge; a y of 600 places the bubble 600 px
        // below the top.
        layoutParams.gravity = Gravity.END or Gravity.TOP
        layoutParams.y = 600
        inflate(context, R.layout.layout_im_chat_floating, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showFloating(userPhoto: String) {
        findViewById<CircleImageView>(R.id.floating_user_photo)?.let {
            it.loadImage(userPhoto)
        }
        findViewById<ConstraintLayout>(R.id.floating_parent)?.setOnClickListener { onFloatingClick(it) }
        windowManager.addView(this, layoutParams)
        findViewById<ConstraintLayout>(R.id.floating_parent)?.setOnTouchListener { v, event ->
            onFloatingTouch(v, event)
        }
        LiveEventBus.get(CHANNEL_CHAT_LEAVE_CHANNEL, String::class.java)
            .observeForever(leaveObserver)
        LiveEventBus.get(CHANNEL_CHAT_ERROR, String::class.java)
            .observeForever(errorObserver)
        LiveEventBus.get(REMOVE_FLOATING_VIEW, String::class.java).observeForever(removeObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LiveEventBus.get(CHANNEL_CHAT_LEAVE_CHANNEL, String::class.java).removeObserver(leaveObserver)
        LiveEventBus.get(CHANNEL_CHAT_ERROR, String::class.java).removeObserver(errorObserver)
        LiveEventBus.get(REMOVE_FLOATING_VIEW, String::class.java).removeObserver(removeObserver)
    }

    private fun onFloatingClick(view: View) {
        ImChatVoiceManager.peerAccid?.let {
            NewImChatActivity.startChat(MyApplication.instance.applicationContext, it)
        }
    }

    private fun onFloatingTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = event.rawX.toInt()
                val currentY = event.rawY.toInt()
                val deltaX = currentX - lastX
                val deltaY = currentY - lastY

                lastX = currentX
                lastY = currentY

                // x is subtracted because it counts from the right edge. Dragging 10 px right
                // gives a deltaX of 10, so x falls by 10 and the bubble moves 10 px right. y
                // counts from the top, so it is added.
                layoutParams.x -= deltaX
                layoutParams.y += deltaY
                windowManager.updateViewLayout(this, layoutParams)
            }
        }
        // Returning false lets the view's own touch handling run, so the click listener still
        // fires.
        return false
    }

    private fun onLeaveChannel(channelId: String) {
        // The attached check skips removal when the view is already out of the window, for example
        // after another of the three channels has removed it.
        if (isAttachedToWindow) windowManager.removeView(this)
    }

    private fun onChannelError(channelId: String) {
        if (isAttachedToWindow) windowManager.removeView(this)
    }

    private fun onRemoveFloating(t: String?) {
        if (isAttachedToWindow) windowManager.removeView(this)
    }

    companion object {
        private const val CHANNEL_CHAT_LEAVE_CHANNEL = "ImChatVoiceLeaveChannel"
        private const val CHANNEL_CHAT_ERROR = "ImChatVoiceChannelError"
        private const val REMOVE_FLOATING_VIEW = "removeFloatingView"
    }
}
