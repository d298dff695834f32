package com.belvelor.xiaoyu.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView

/**
 * The "send code" button of the SMS login: a tap is passed on to the click listener; after
 * startCountDown() it is disabled and counts down the seconds until a new code may be asked for,
 * resetCountDown() makes it a send button again at once.
 */
class CountDownViewForCode @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0
    private val tick = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft <= 0) {
                resetCountDown()
            } else {
                text = "${secondsLeft}s后重新发送"
                handler.postDelayed(this, 1000)
            }
        }
    }

    init {
        text = SEND_TEXT
    }

    fun startCountDown() {
        handler.removeCallbacks(tick)
        secondsLeft = SECONDS
        isEnabled = false
        text = "${secondsLeft}s后重新发送"
        handler.postDelayed(tick, 1000)
    }

    fun resetCountDown() {
        handler.removeCallbacks(tick)
        secondsLeft = 0
        isEnabled = true
        text = SEND_TEXT
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SECONDS = 60
        private const val SEND_TEXT = "获取验证码"
    }
}
