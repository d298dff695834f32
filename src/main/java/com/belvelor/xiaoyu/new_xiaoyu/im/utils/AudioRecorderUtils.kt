/*
 * Drives a hold-to-talk voice button: touch events on the button start a recording, arm or disarm
 * a cancel, and finish it, while the recorder's callbacks update the button label, the cancel hint
 * and an elapsed-time display. A press asks for the record permission, creates a single recorder
 * on first use and starts it; onRecordStart then turns recording on, and lifting the finger calls
 * stopRecording, whose flag tells completeRecord whether the finger ended outside the button. The
 * touching, recording and cancelPending flags are shared between the touch path and the
 * asynchronous recorder callbacks, so a release that arrives before recording starts is caught in
 * onRecordStart. Finished audio goes out through onResult.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.utils.RxPermissionsUtils
import com.belvelor.xiaoyu.new_xiaoyu.view.dialog.ConfirmDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import java.io.File

/**
 * 描述: 语音录制工具类
 */
class AudioRecorderUtils(private val context: RxFragmentActivity,
                       private val im_chat_voice_tv: TextView,
                       private val timer_tip: TextView,
                       private val timer_tip_container: LinearLayout,
                       private val layoutPlayAudio: FrameLayout,
                       private val timer: Chronometer,
                       private val onResult: (file: File?, duration: Long) -> Unit
) : IAudioRecordCallback {
    private var recorder: AudioRecorder? = null
    /**
     * True while a finger is down on the button; onRecordStart reads it to cancel a recording
     * whose press already ended.
     */
    private var touching = false
    /**
     * The cancel state last shown to the user, so move events repaint the hint only when the
     * finger crosses the boundary.
     */
    private var cancelPending = false
    /**
     * Set in onRecordStart and cleared in stopRecording; it gates the failure toast and the
     * move-driven cancel updates.
     */
    private var recording = false

    @SuppressLint("ClickableViewAccessibility")
    fun handleTouch(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                // Recording starts only from the permission callback, so on first use the finger
                // may already be up when it runs; onRecordStart handles that case.
                RxPermissionsUtils(context).requestRecordAudio {
                    initRecorder()
                    startRecording()
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                touching = false
                // Lifting outside the button area passes true to completeRecord, which matches the
                // cancel hint shown during the move.
                stopRecording(isTouchOutside(v, event))
            }
            MotionEvent.ACTION_MOVE -> {
                touching = true
                updateCancelState(isTouchOutside(v, event))
            }
            else -> {
            }
        }
    }

    // 录音失败。
    override fun onRecordFail() {
        // Failures are reported only while a recording is active; once stopRecording has cleared
        // the flag, no toast is shown.
        if (recording) {
            context.let {
                Toast.makeText(it, R.string.recording_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // 录音超过最大时限回调
    override fun onRecordReachedMaxTime(maxTime: Int) {
        // The timer is hidden before the finishing check, so the display stops even when no dialog
        // can be shown.
        hideTimer()
        if (context.isFinishing) {
            return
        }
        ConfirmDialog(
            context.getString(R.string.recording_reach_max_time),
            "确定",
            "取消",
            {
                // Confirming hands the reached time to the recorder's handleEndRecord; the other
                // button only closes the dialog.
                getRecorder()?.handleEndRecord(true, maxTime)
                it.dismiss()
            },
            {
                it.dismiss()
            }
        ).show(context.supportFragmentManager, "")
    }

    override fun onRecordReady() {}
    // 开始录音。
    override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
        // Set before the touching check. If the finger was lifted during the permission request,
        // the recording is cancelled and the button and timer stay in idle state.
        recording = true
        if (!touching) {
            stopRecording(true)
            return
        }
        im_chat_voice_tv.setText(R.string.holdDownRecording)
        im_chat_voice_tv.setBackgroundResource(R.drawable.shape_btn_radius5_e5e9f2)

        updateCancelHint(false)
        showTimer()
    }

    // 录音结束，生成音频文件和时长。
    override fun onRecordSuccess(audioFile: File?, audioLength: Long, recordType: RecordType?) {
        onResult(audioFile, audioLength)
    }

    // 取消录音。
    override fun onRecordCancel() {

    }

    /**
     * Ignores moves before recording starts or after it stops, and repaints only when the
     * inside/outside state changes; for example, three moves outside in a row update the hint
     * once.
     */
    private fun updateCancelState(isCancel: Boolean) {
        if (!recording) {
            return
        }
        if (cancelPending == isCancel) {
            return
        }

        cancelPending = isCancel
        updateCancelHint(isCancel)
    }

    /**
     * Opens the system details page for this app's package; FLAG_ACTIVITY_NEW_TASK lets the page
     * start from any Context.
     */
    private fun openAppSettings(context: Context?) {
        if (context == null) {
            return
        }
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(localIntent)
    }

    private fun initRecorder() {
        if (recorder == null) {
            // Created once and reused on later presses, with this class receiving its callbacks.
            recorder = AudioRecorder(context, RecordType.AAC, 120, this)
        }
    }

    private fun isTouchOutside(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // Outside means left or right of the view, or more than 40 pixels above its top; moving
        // below the view never counts. For a view at (100, 500) with width 200, rawX 350 is
        // outside, rawY 470 is inside and rawY 450 is outside.
        return event.rawX < location[0] || event.rawX > location[0] + view.width || event.rawY < location[1] - 40
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        // Without a granted permission the recorder is not started: a toast is shown and the
        // permission is requested again with request code 9, and the app settings page opens first
        // when the rationale check returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断是否获取录音权限
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    openAppSettings(context)
                }
                Toast.makeText(context, "没有录音权限！或SD卡被拔出或存储空间不足，无法发送语音", Toast.LENGTH_SHORT).show()
                context.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 9)
            } else {
                // Keeps the screen on for the length of the recording; stopRecording clears the
                // flag.
                context.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                recorder?.startRecord()
            }
        } else {
            context.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            recorder?.startRecord()
        }
        // Reset on every start attempt, so each new press begins in the not-cancelled state.
        cancelPending = false
    }


    /**
     * Shows the time display and restarts it from zero at the moment recording starts.
     */
    private fun showTimer() {
        layoutPlayAudio.visibility = View.VISIBLE
        timer.base = SystemClock.elapsedRealtime() //计时器清零
        timer.start()
    }

    private fun hideTimer() {
        layoutPlayAudio.visibility = View.GONE
        timer.stop()
        timer.base = SystemClock.elapsedRealtime() //计时器清零
    }

    private fun updateCancelHint(cancel: Boolean) {
        if (cancel) {
            timer_tip.setText(R.string.recording_cancel)
            timer_tip_container.setBackgroundResource(R.drawable.nim_duration_cancel_bg)
        } else {
            timer_tip.setText(R.string.recording_cancel_tip)
            // Resource id 0 removes the container background.
            timer_tip_container.setBackgroundResource(0)
        }
    }

    fun getRecorder() = recorder
    /**
     * Clears recording first so that a later onRecordFail stays silent, then restores the idle
     * button look and hides the timer.
     */
    fun stopRecording(isTouchOutside:Boolean) {
        recording = false
        // Calling setFlags with value 0 and this mask clears only the keep-screen-on flag.
        context.window.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        recorder?.completeRecord(isTouchOutside)
        im_chat_voice_tv.setText(R.string.holdDown)
        im_chat_voice_tv.setBackgroundResource(R.drawable.shape_btn_radius6_e6eaf1)
        hideTimer()
    }
}
