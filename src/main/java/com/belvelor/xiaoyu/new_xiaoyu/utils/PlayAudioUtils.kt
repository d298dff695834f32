/*
 * Plays chat voice messages and plain audio URLs through one shared MediaPlayer held by a
 * singleton. play toggles the tapped AppAudioBean between playing, paused and resumed. It stores
 * the pause offset in the bean's playPosition and runs a frame animation on the tapped ImageView.
 * currentBean records which bean the player last loaded. playUrl reuses the same player for a bare
 * URL, and release frees it so the next call builds a new one. Both play calls do nothing while
 * ImChatVoiceManager reports busy.
 */
package com.belvelor.xiaoyu.new_xiaoyu.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.new_xiaoyu.bean.AppAudioBean
import com.belvelor.xiaoyu.new_xiaoyu.im.manager.ImChatVoiceManager
import java.io.IOException

class PlayAudioUtils private constructor(){
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PlayAudioUtils() }

        fun getInstance(): PlayAudioUtils {
            return instanceLazy.value
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var animationDrawable: AnimationDrawable? = null
    /**
     * The bean last passed to play. It is compared with the tapped bean to choose between pause,
     * resume and a fresh start.
     */
    private var currentBean: AppAudioBean? = null
    /**
     * When true, a finished clip calls onResult so the caller can start the next one.
     */
    private var autoPlay = true

    fun play(context: Context, audioBean: AppAudioBean?, imageViewAudio: ImageView, onResult: () -> Unit) {
        if (ImChatVoiceManager.getInstance().isBusy) return
        if (audioBean == null) return
        // The listeners are set on every call, so they act on this call's audioBean, context and
        // onResult, also after playUrl set its own.
        if (mediaPlayer == null) mediaPlayer = MediaPlayer()
        run {
            mediaPlayer?.setOnCompletionListener {
                //播放结束关闭动画
                animationDrawable?.stop()
                animationDrawable?.selectDrawable(0)
                //把当前语音状态设置回去
                audioBean.playPosition = 0
                currentBean = null
                //自动连播
                if (autoPlay)
                    onResult.invoke()
            }
            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                Toast.makeText(context, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
                animationDrawable?.stop()
                animationDrawable?.selectDrawable(0)
                //把当前语音状态设置回去
                audioBean.playPosition = 0
                currentBean = null
                // Returning false lets MediaPlayer go on to call the completion listener, so
                // onResult can also run after an error.
                false
            }
        }
        try {
            val mediaPlayer = mediaPlayer
            // Example: tapping bean A while it plays pauses it and saves, say, 12000 ms. Tapping A
            // again sees playPosition 12000 and resumes there. With playPosition 0 it loads the
            // URL from the start.
            if (currentBean == audioBean) {
                //当前点击等于正在播放的
                when {
                    mediaPlayer?.isPlaying == true -> {
                        //暂停
                        mediaPlayer.pause()
                        animationDrawable?.stop()
                        currentBean?.playPosition = mediaPlayer.currentPosition
                        animationDrawable?.selectDrawable(0)
                    }
                    audioBean.playPosition > 0 -> {
                        //继续
                        mediaPlayer?.seekTo(audioBean.playPosition)
                        mediaPlayer?.start()
                        imageViewAudio.setImageResource(R.drawable.select_record_audio_play)
                        // The cast expects the play drawable to be an AnimationDrawable. Anything
                        // else throws, and only IOException is caught below.
                        animationDrawable = imageViewAudio.drawable as AnimationDrawable
                        animationDrawable?.start()
                    }
                    else -> {
                        //播放
                        mediaPlayer?.reset()
                        if (TextUtils.isEmpty(audioBean.audio_url)) {
                            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                            return
                        }
                        mediaPlayer?.setDataSource(audioBean.audio_url)
                        // prepareAsync returns at once, and playback starts in the prepared
                        // callback.
                        mediaPlayer?.prepareAsync()
                        mediaPlayer?.setOnPreparedListener {
                            it.start()
                        }
                        imageViewAudio.setImageResource(R.drawable.select_record_audio_play)
                        animationDrawable = imageViewAudio.drawable as AnimationDrawable
                        animationDrawable?.start()
                    }
                }
            } else {
                //当前点击不等于正在播放的
                if (mediaPlayer?.isPlaying == true) {
                    //把上一条重置
                    mediaPlayer.pause()
                    animationDrawable?.stop()
                    animationDrawable?.selectDrawable(0)
                    // The previous bean keeps its offset. The tapped bean starts from the
                    // beginning, because this branch does not read its playPosition.
                    currentBean?.playPosition = mediaPlayer.currentPosition
                }
                //播放当前
                mediaPlayer?.reset()
                // An empty URL returns after reset, before currentBean is updated.
                if (TextUtils.isEmpty(audioBean.audio_url)) {
                    Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                    return
                }
                mediaPlayer?.setDataSource(audioBean.audio_url)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener {
                    it.start()
                }
                imageViewAudio.setImageResource(R.drawable.select_record_audio_play)
                animationDrawable = imageViewAudio.drawable as AnimationDrawable
                animationDrawable?.start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            animationDrawable?.stop()
            animationDrawable?.selectDrawable(0)
            //把当前语音状态设置回去
            audioBean.playPosition = 0
            currentBean = null
        }
        currentBean = audioBean

    }

    /**
     * Replaces the listeners set by play, until the next play call sets its own. Both completion
     * and error call onResult.
     */
    fun playUrl(context: Context, s: String?, onResult: () -> Unit) {
        if (ImChatVoiceManager.getInstance().isBusy) return
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
            return
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        mediaPlayer?.reset()
        mediaPlayer?.setDataSource(s)
        mediaPlayer?.prepareAsync()
        mediaPlayer?.setOnPreparedListener {
            it.start()
        }
        mediaPlayer?.setOnCompletionListener {
            onResult.invoke()
        }
        mediaPlayer?.setOnErrorListener { mp, what, extra ->
            onResult.invoke()
            // True marks the error as handled, so the completion listener does not run and
            // onResult is called once.
            true
        }
    }

    /**
     * The fields are nulled, so the next play or playUrl creates a new MediaPlayer and no bean
     * counts as current.
     */
    fun release() {
        mediaPlayer?.pause()
        mediaPlayer?.release()
        animationDrawable?.stop()
        mediaPlayer = null
        animationDrawable = null
        currentBean = null
    }

    /**
     * Unlike the pause inside play, this leaves playPosition and the animation untouched.
     */
    fun pause(){
        val mediaPlayer = mediaPlayer
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer.pause()
        }
    }
}
