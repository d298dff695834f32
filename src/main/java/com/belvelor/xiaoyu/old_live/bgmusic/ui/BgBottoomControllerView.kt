/*
 * Builds and drives a background-music control panel: it inflates a layout, wires its buttons and
 * two seek bars to a BgMusicPlayer obtained with the given RtcEngine, and mirrors the player's
 * state back into the views. Button clicks and seek-bar releases call the player and then
 * updatePauseState, which stores the paused flag in the player, swaps the play/pause icon and
 * starts or cancels a one-second Timer. Each timer tick calls updateProgress, which posts
 * refreshProgress to copy the player's position into the progress bar and the progress field.
 * rootView is built in initView during construction, so every view lookup works once create
 * returns.
 */
package com.belvelor.xiaoyu.old_live.bgmusic.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.belvelor.xiaoyu.R
import com.belvelor.xiaoyu.entity.FileWrap

import io.agora.rtc.RtcEngine

import java.util.Timer
import java.util.TimerTask

import bgmusic.BgMusicPlayer

/**
 * Instances come only from create, which goes through the secondary constructor with an empty
 * list.
 */
class BgBottoomControllerView private constructor(
    private val context: Context,
    list: ArrayList<FileWrap>,
    engine: RtcEngine?
) : View.OnClickListener {
    companion object {
        fun create(context: Context ,engine: RtcEngine?): BgBottoomControllerView {
            return BgBottoomControllerView(context, engine)
        }
    }

    private constructor(context: Context, engine: RtcEngine?) : this(context, ArrayList<FileWrap>(), engine)

    /**
     * Assigning a new list hands it to the player and stops playback when the player then reports
     * zero tracks; changing the list in place does not run this setter.
     */
    var fileList = ArrayList<FileWrap>()
        set(value) {
            field = value
            player.setMusicList(field)
            if (player.getMusicCount() == 0) {
                player.stop()
            }
        }
    private val player = BgMusicPlayer.getInstance(engine)
    /**
     * A code that differs from the player's playing id is ignored, so a late report for another
     * track leaves the panel alone; a match resets the panel the same way stopPlayback does.
     */
    fun onPlaybackComplete( code: Int) {
        if (code == player.getPlayingId()) {
            player.stop()
            updatePauseState(0, false)
            rootView.findViewById<SeekBar>(com.belvelor.xiaoyu.R.id.music_progressbar).progress = 0
        }
    }

    /**
     * updatePauseState cancels this timer before replacing it, so at most one ticker started here
     * is running at a time.
     */
    var progressTimer: Timer? = null
        private set
    var progress = 0
        set(value) {
            field = value
        }
    var isSettingShow = false
        private set

    private lateinit var rootView: View

    /**
     * Runs the action with the stored context unless that context is an Activity that is
     * finishing, in which case the action is dropped without notice.
     */
    fun runIfAlive(action: (Context) -> Unit) {
        val context = this@BgBottoomControllerView.context

        // 如果是Activity，检查是否已销毁
        if (context is Activity && context.isFinishing) {
            return
        }

        // 如果是Fragment，检查宿主Activity是否存活
        val host: Any = context
        if (host is Fragment) {
            host.activity?.let { activity ->
                if (activity.isFinishing) {
                    return
                }
            }
        }

        action(context)
    }

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Through create the list is always empty, so this copy is skipped; clear and addAll
        // change the list in place and so bypass the fileList setter.
        if (list.isNotEmpty()){
            fileList.clear()
            fileList.addAll(list)
        }
        // initView reads the player's position and may call updatePauseState, so it needs player,
        // which is initialised above this block.
        initView()
    }

    /**
     * Reached only through the post in updateProgress, so the SeekBar is written on the UI thread
     * even when a Timer tick triggers it.
     */
    private fun refreshProgress() {
        rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = player.getPosition()
        progress = player.getPosition()
    }

    /**
     * Passing (0, true) makes updatePauseState store paused = false, so the panel shows playing
     * and the ticker restarts.
     */
    fun seekTo(seek: Int) {
        player.playAt(seek)
        updatePauseState(0, true)
    }

    /**
     * The settings panel and the main row swap visibility, and isSettingShow records which of them
     * is showing.
     */
    fun showSettings() {
        isSettingShow = true
        rootView.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.root).visibility = View.GONE
    }

    /**
     * Passing (0, false) stores paused = true, so the play icon shows and the ticker is cancelled
     * before the bar is zeroed.
     */
    fun stopPlayback() {
        player.stop()
        updatePauseState(0, false)
        rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = 0
    }

    fun hideSettings() {
        this.isSettingShow = false
        rootView.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.GONE
        rootView.findViewById<RelativeLayout>(R.id.root).visibility = View.VISIBLE
    }


    private fun initView() {
        // The layout is inflated without a parent; the caller places it through getRootView.
        rootView = View.inflate(context, 2131492916, null)
        val childCount =
            rootView.findViewById<RelativeLayout>(R.id.root).childCount
        if (childCount > 0) {
            // Every direct child of the root row except the settings panel sends its clicks to
            // onClick, which dispatches by view id.
            for (i: Int in 0 until childCount) {
                if (rootView.findViewById<RelativeLayout>(R.id.root)
                        .getChildAt(i).id != R.id.ll_setting
                ) {
                    rootView.findViewById<RelativeLayout>(R.id.root).getChildAt(i)
                        .setOnClickListener(this)
                }
            }
        }
        rootView.findViewById<TextView>(R.id.tv_bg_volum).setOnClickListener(this)
        // updateProgress only posts the refresh, so the next line still sets the bar from the old
        // progress value; the posted refresh overwrites it afterwards.
        updateProgress()
        rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = progress
        rootView.findViewById<SeekBar>(R.id.music_progressbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    value: Int,
                    fromUser: Boolean
                ) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The ticker is cancelled first so no tick moves the thumb while the seek is
                    // applied; updatePauseState below starts a new one.
                    progressTimer?.cancel()
                    seekBar?.progress?.let {
                        // progress is kept only when seekTo returns a non-negative result, but the
                        // panel is marked as playing either way.
                        if(player.seekTo(it)>=0){
                            progress = seekBar.progress
                        }
                        updatePauseState(0,true)
                    }
                }
            })
        // The value 40 is only displayed here; the player's volume changes only when the user
        // releases this bar.
        rootView.findViewById<SeekBar>(R.id.music_progressbar_sound).progress = 40
        rootView.findViewById<SeekBar>(R.id.music_progressbar_sound)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    value: Int,
                    fromUser: Boolean
                ) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    player.setVolume(rootView.findViewById<SeekBar>(R.id.music_progressbar_sound).progress)
                }
            })
        // A position above zero means a track is already under way; passing !isPaused makes
        // updatePauseState store the current paused value again, so the icon and ticker match it.
        // For example, isPaused() = false gives isPause = true, which is stored as paused = false
        // and starts the ticker.
        if(player.getPosition()>0){
            updatePauseState(0, !player.isPaused())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // skip(true) moves forward and skip(false) moves back; each is followed by (0, true)
            // so the panel shows playing.
            R.id.iv_next -> {
                player.skip(true)
                updatePauseState(0, true)
            }
            R.id.iv_pre -> {
              player.skip(false)
                updatePauseState(0, true)
            }
            R.id.iv_pause ->                     {
                // resume and pause return a code; a negative code makes updatePauseState show a
                // failure toast and keep the passed paused value instead of inverting it.
                if(player.isPaused()){
                    if(player.getPosition() == 0){ //播放首曲
                        player.skip(true)
                        updatePauseState(0, true)
                    }else{
                        updatePauseState(player.resume(), player.isPaused())
                    }
                }else{
                    updatePauseState(player.pause(), player.isPaused())
                }
            }
            2131296931 -> {
                this@BgBottoomControllerView.showSettings()
            }
            // After switching, the icon follows getMode: 0, 1 and 2 each have their own drawable,
            // and any other value falls back to the mode-0 drawable.
            R.id.iv_mode ->                     {
                player.switchMode()
                // icon for the current play mode
                rootView.findViewById<ImageView>(R.id.iv_mode).setImageResource(
                when (player.getMode()) {
                    0 -> {
                        2131231039
                    }
                    1 -> {
                        2131231043
                    }
                    2 -> {
                        2131231042
                    }else->{
                        2131231039
                    } }
                )
            }
            2131297519 -> {
                this@BgBottoomControllerView.hideSettings()
            }
            2131297514 -> {
                // The add-music screen opens only when the context is not a finishing Activity.
                this@BgBottoomControllerView.runIfAlive {
                    val intent = Intent(it, AddLocalMusicActivity::class.java)
                    it.startActivity(intent)
                }

            }
            else -> {
            }
        }
    }


    /**
     * isPause is inverted on success: a non-negative code stores its opposite, while a negative
     * code shows a toast and stores it unchanged. For example, (0, true) stores paused = false,
     * shows the pause drawable and starts the ticker, and (-3, true) shows a toast and stores
     * paused = true.
     */
    fun updatePauseState(
        code: Int,
        isPause: Boolean
    ) {
        // With no tracks, the panel is forced to not-paused with the play icon whatever the code,
        // and the timer is left as it is.
        if(player.getMusicCount() == 0){
            player.setPaused(false)
            rootView.findViewById<AppCompatImageView>(R.id.iv_pause)
                .setImageResource(R.drawable.bgmusic_play)
            return
        }
        var pause:Boolean
        if(code <0){
            this@BgBottoomControllerView.runIfAlive {
            Toast.makeText(it,"操作失败:$code",Toast.LENGTH_SHORT).show()}
            pause = isPause
        }else{
            pause = !isPause
        }
        player.setPaused(pause)
        val iv_pause =
            rootView.findViewById<AppCompatImageView>(R.id.iv_pause)
        if (player.isPaused()) {
            iv_pause.setImageResource(R.drawable.bgmusic_play)
            progressTimer?.cancel()
        } else {
            progressTimer?.cancel()
            // The new Timer fires after one second and then every second; each tick only posts
            // work to the UI thread through updateProgress.
            progressTimer = Timer()
            progressTimer?.schedule(object : TimerTask() {
                override fun run() {
                    updateProgress()
                }
            }, 1000, 1000)
            iv_pause.setImageResource(R.drawable.bgmusic_pasue)
        }
        "isPause:${player.isPaused()}"
    }

    fun updateProgress() {
        // View.post lets this be called from the Timer thread, because refreshProgress then runs
        // on the UI thread.
        rootView.findViewById<SeekBar>(com.belvelor.xiaoyu.R.id.music_progressbar).post {
                refreshProgress()
        }
        "progress position:${player.getPosition()}"
    }

    /**
     * Returns the view built in initView, which exists as soon as construction finishes.
     */
    fun getRootView(): View {
        return rootView
    }
}
