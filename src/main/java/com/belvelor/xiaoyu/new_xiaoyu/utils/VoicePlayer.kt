/*
 * Plays one voice clip at a time through a single shared MediaPlayer and animates an ImageView
 * while it plays. play and playWithProgress both toggle: given a bean equal to currentAudio, they
 * pause and save its position, or resume from a saved position. Given any other bean, they reset
 * the player and prepare the new URL asynchronously, and the prepared listener starts it. The
 * player, the animation and currentAudio are shared with the companion callbacks, which stop the
 * animation, zero the bean's position and clear currentAudio before calling back. release drops
 * all three, and the next call rebuilds the player.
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

// 语音播放器类
class VoicePlayer {

    /**
     * Created on the first play or playWithProgress call and reused for every clip after that;
     * release sets it to null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Taken from the ImageView's drawable after voice_from_icon is set on it; every stop path
     * selects frame index 2 as the resting frame.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Compared with == against the requested bean to choose between toggling and loading a new
     * clip; the completion and error callbacks clear it.
     */
    private var currentAudio: AppAudioBean? = null  // 保存当前播放的 Audio 实体类

    // 播放或暂停；每次调用都设置监听
    fun play(
        context: Context,
        audio: AppAudioBean?,
        imageViewAudio: ImageView,
        onResult: () -> Unit
    ) {
        // While ImChatVoiceManager reports busy, the call does nothing: no listener is replaced
        // and onResult is not called.
        if (ImChatVoiceManager.getInstance().isBusy) return
        if (audio == null) return
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        // These listeners are set on every call and keep this call's audio and onResult, so
        // completion and error report through the latest call.
        mediaPlayer?.setOnCompletionListener { player ->
            onPlayCompleted(this, audio, onResult, player)
        }
        mediaPlayer?.setOnErrorListener { player, what, extra ->
            onPlayError(context, this, audio, onResult, player, what, extra)
        }
        // A newly created player is used in the same call.
        run {
            try {
                // Example: the first tap on bean A finds currentAudio null and loads A, and the
                // end of play sets currentAudio to A. The second tap lands here while A plays,
                // pauses, and stores, say, 3200 ms in A.playPosition. The third tap finds A not
                // playing with position 3200, so it seeks there and starts.
                if (currentAudio == audio) {
                    // 如果和当前播放的 audio 一样，则切换状态(播放/暂停)
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                        animationDrawable?.stop()
                        currentAudio?.playPosition = mediaPlayer?.currentPosition ?: 0
                        animationDrawable?.selectDrawable(2)
                    } else {
                        // 如果是暂停状态，继续播放
                        if (audio.playPosition > 0) {
                            // 如果暂停了，就继续播放
                            mediaPlayer?.seekTo(audio.playPosition)
                            mediaPlayer?.start()
                        } else {
                            // 没有暂停，就从头开始播放
                            mediaPlayer?.reset()
                            if (TextUtils.isEmpty(audio.audio_url)) {
                                Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                                // Because run is inline, this return leaves play itself: the
                                // player has already been reset, no animation starts, and the
                                // final currentAudio assignment is skipped.
                                return
                            }
                            mediaPlayer?.setDataSource(audio.audio_url)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener { player ->
                                resumeOnPrepared(player)
                            }
                        }
                        imageViewAudio.setImageResource(R.drawable.voice_from_icon)
                        animationDrawable =
                            imageViewAudio.drawable as AnimationDrawable
                        animationDrawable?.start()
                    }
                } else {
                    // 如果 audio 不同，重置并播放新的 audio
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                        animationDrawable?.stop()
                        animationDrawable?.selectDrawable(2)
                        currentAudio?.playPosition = mediaPlayer?.currentPosition ?: 0
                    }
                    mediaPlayer?.reset()
                    // This is the same empty-URL exit as in the toggle branch, and it leaves the
                    // player reset and idle.
                    if (TextUtils.isEmpty(audio.audio_url)) {
                        Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                        return
                    }
                    mediaPlayer?.setDataSource(audio.audio_url)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener { player ->
                        playOnPrepared(player)
                    }
                    imageViewAudio.setImageResource(R.drawable.voice_from_icon)
                    animationDrawable = imageViewAudio.drawable as AnimationDrawable
                    animationDrawable?.start()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                animationDrawable?.stop()
                animationDrawable?.selectDrawable(2)
                audio.playPosition = 0
                currentAudio = null
            }
        }

        // Reached on every path that does not return early, including after the IOException
        // handler.
        currentAudio = audio
    }




    // 带索引回调的播放或暂停
    fun playWithProgress(
        context: Context,
        audio: AppAudioBean?,
        imageViewAudio: ImageView,
        index:Int,
        onResult: (Int) -> Unit
    ) {
        // The busy and null guards match play; index plays no part in playback and is only handed
        // back through onResult on completion or error.
        if (ImChatVoiceManager.getInstance().isBusy) return
        if (audio == null) return
        // As in play(), a newly created player is used in the same call.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }

        try {
            // The toggle rules match play: pause and save the position while playing, seek and
            // start when a positive position is saved, and otherwise reload from the start.
            if (currentAudio == audio) {
                // 如果和当前播放的 audio 一样，则切换状态(播放/暂停)
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animationDrawable?.stop()  // 停止动画
                    currentAudio?.playPosition = mediaPlayer?.currentPosition ?: 0
                    animationDrawable?.selectDrawable(2)  // 停在动画的第 3 帧
                } else {
                    // 如果是暂停状态，继续播放
                    if (audio.playPosition > 0) {
                        // 如果暂停了，就继续播放
                        mediaPlayer?.seekTo(audio.playPosition)
                        mediaPlayer?.start()
                    } else {
                        // 没有暂停，就从头开始播放
                        mediaPlayer?.reset()
                        if (TextUtils.isEmpty(audio.audio_url)) {
                            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                            // Returns before the listeners below are attached, so completion and
                            // error still report through the listeners set by an earlier call.
                            return
                        }
                        mediaPlayer?.setDataSource(audio.audio_url)
                        mediaPlayer?.prepareAsync()
                        mediaPlayer?.setOnPreparedListener { player ->
                            resumeOnPreparedFromSeek(player)
                        }
                    }
                    // 启动动画
                    imageViewAudio.setImageResource(R.drawable.voice_from_icon)
                    animationDrawable =
                        imageViewAudio.drawable as AnimationDrawable
                    animationDrawable?.start()
                }
            } else {
                // 如果 audio 不同，重置并播放新的 audio
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animationDrawable?.stop()  // 停止动画
                    animationDrawable?.selectDrawable(2)  // 停在动画的第 3 帧
                    currentAudio?.playPosition = mediaPlayer?.currentPosition ?: 0
                }
                mediaPlayer?.reset()
                if (TextUtils.isEmpty(audio.audio_url)) {
                    Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                    return
                }
                mediaPlayer?.setDataSource(audio.audio_url)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener { player ->
                    playOnPreparedFromNew(player)
                }
                // 启动动画
                imageViewAudio.setImageResource(R.drawable.voice_from_icon)
                animationDrawable = imageViewAudio.drawable as AnimationDrawable
                animationDrawable?.start()
            }
            // The listeners are attached only after the branch finishes without returning or
            // throwing, and they capture this call's bean, onResult and index.
            mediaPlayer?.setOnCompletionListener { player ->
                onPlayCompletedWithIndex(this, audio, onResult,index,player)
            }
            mediaPlayer?.setOnErrorListener { player, what, extra ->
                onPlayErrorWithIndex(context,this, audio, onResult,index,player, what, extra)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            animationDrawable?.stop()  // 停止动画
            animationDrawable?.selectDrawable(2)  // 停在动画的第 3 帧
            // 如果出错，重置播放进度
            audio.playPosition = 0
            currentAudio = null
        }

        currentAudio = audio
    }

    // 释放资源
    fun release() {
        // Stops playback and frees the player; the animation is stopped but stays on its current
        // frame rather than frame 2.
        mediaPlayer?.pause()
        mediaPlayer?.release()
        animationDrawable?.stop()
        // After this, the next play() call rebuilds the player and listeners and plays.
        mediaPlayer = null
        animationDrawable = null
        // With currentAudio cleared, the next call with any bean takes the new-clip branch.
        currentAudio = null
    }


    /**
     * The callbacks receive the VoicePlayer as a parameter so they can reset its private animation
     * and currentAudio; each one updates the bean captured when its listener was set.
     */
    companion object {

        /**
         * Clearing currentAudio makes the next tap on the same bean load it again, and the zeroed
         * playPosition makes it start from the beginning.
         */
        private fun onPlayCompleted(
            voicePlayer: VoicePlayer,
            bean: AppAudioBean,
            onResult: () -> Unit,
            player: MediaPlayer,
        ) {
            voicePlayer.animationDrawable?.stop()
            voicePlayer.animationDrawable?.selectDrawable(2)
            bean.playPosition = 0
            voicePlayer.currentAudio = null
            onResult.invoke()
        }

        /**
         * Shows the MediaPlayer what and extra codes in a toast, then resets state as completion
         * does before calling onResult.
         */
        private fun onPlayError(
            context: Context,
            voicePlayer: VoicePlayer,
            bean: AppAudioBean,
            onResult: () -> Unit,
            player: MediaPlayer,
            what: Int,
            extra: Int,
        ): Boolean {
            Toast.makeText(context, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
            voicePlayer.animationDrawable?.stop()
            voicePlayer.animationDrawable?.selectDrawable(2)
            bean.playPosition = 0
            voicePlayer.currentAudio = null
            onResult.invoke()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true
        }

        /**
         * All four prepared handlers only call start; they differ only in which branch installs
         * them.
         */
        private fun resumeOnPrepared(
            player: MediaPlayer,
        ) {
            player.start()
        }
        private fun playOnPrepared(player: MediaPlayer) {
            player.start()
        }
        private fun resumeOnPreparedFromSeek(player: MediaPlayer) {
            player.start()
        }

        private fun playOnPreparedFromNew(
            player: MediaPlayer,
        ) {
            player.start()
        }


        /**
         * Resets state as onPlayCompleted does, but passes the index given to playWithProgress to
         * onResult.
         */
        private fun onPlayCompletedWithIndex(
            voicePlayer: VoicePlayer,
            bean: AppAudioBean,
            onResult: (Int) -> Unit,
            index:Int,
            player: MediaPlayer,
        ) {
            voicePlayer.animationDrawable?.stop()
            voicePlayer.animationDrawable?.selectDrawable(2)
            bean.playPosition = 0
            voicePlayer.currentAudio = null
            onResult.invoke(index)
        }

        /**
         * Matches onPlayError, except that onResult receives the index given to playWithProgress.
         */
        private fun onPlayErrorWithIndex(
            context: Context,
            voicePlayer: VoicePlayer,
            bean: AppAudioBean,
            onResult: (Int) -> Unit,
            index:Int,
            player: MediaPlayer,
            what: Int,
            extra: Int,
        ): Boolean {
            Toast.makeText(context, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
            voicePlayer.animationDrawable?.stop()
            voicePlayer.animationDrawable?.selectDrawable(2)
            bean.playPosition = 0
            voicePlayer.currentAudio = null
            onResult.invoke(index)
            return true
        }




    }



}
