package bgmusic

import android.media.MediaPlayer
import com.belvelor.xiaoyu.entity.FileWrap
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtc.RtcEngine
import java.util.Random

/**
 * The background music of a live room: one shared player over a list of files, played with
 * Android's MediaPlayer. Modes: 0 list loop, 1 single loop, 2 random. Positions and seeks are in
 * percent of the track, as the progress bar shows them. Posts "play_position" (index of the track
 * that starts) and "bg_state" (true when paused) for the music sheet.
 */
class BgMusicPlayer private constructor() {

    companion object {
        private val player by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BgMusicPlayer() }

        /** The engine of the room; the music plays through the device whatever it is. */
        fun getInstance(engine: RtcEngine?): BgMusicPlayer {
            player.engine = engine
            return player
        }
    }

    var engine: RtcEngine? = null
        private set
    private var list: List<FileWrap> = emptyList()
    private var mediaPlayer: MediaPlayer? = null
    private var playingId = -1
    private var paused = true
    private var mode = 0
    private var volume = 40

    fun setMusicList(list: ArrayList<FileWrap>) {
        this.list = list
    }

    fun getMusicCount(): Int = list.size

    fun getPlayingId(): Int = playingId

    fun getMode(): Int = mode

    fun switchMode() {
        mode = (mode + 1) % 3
    }

    fun isPaused(): Boolean = paused

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** Plays the track at index; a track with no file on the device is skipped. */
    fun playAt(index: Int) {
        if (index < 0 || index >= list.size) return
        val file = list[index].file
        release()
        if (file == null || !file.exists()) return
        try {
            mediaPlayer = MediaPlayer().apply {
                setDataSource(file.path)
                setOnCompletionListener { onComplete() }
                prepare()
                setVolume(volume / 100f, volume / 100f)
                start()
            }
            playingId = index
            paused = false
            LiveEventBus.get("play_position", Int::class.javaObjectType).post(index)
        } catch (e: Exception) {
            release()
        }
    }

    /** Next (or previous) track, by the play mode. */
    fun skip(next: Boolean) {
        if (list.isEmpty()) return
        val index = when (mode) {
            1 -> if (playingId < 0) 0 else playingId
            2 -> Random().nextInt(list.size)
            else -> if (next) (playingId + 1) % list.size else (playingId - 1 + list.size) % list.size
        }
        playAt(index)
    }

    private fun onComplete() {
        if (mode == 1) playAt(playingId) else skip(true)
    }

    /** 0 when paused, a negative code when nothing plays. */
    fun pause(): Int {
        val mp = mediaPlayer ?: return -1
        mp.pause()
        LiveEventBus.get("bg_state", Boolean::class.javaObjectType).post(true)
        return 0
    }

    fun resume(): Int {
        val mp = mediaPlayer ?: return -1
        mp.start()
        LiveEventBus.get("bg_state", Boolean::class.javaObjectType).post(false)
        return 0
    }

    fun stop() {
        release()
        playingId = -1
    }

    /** Seeks to a percent of the current track; negative when nothing plays. */
    fun seekTo(percent: Int): Int {
        val mp = mediaPlayer ?: return -1
        val duration = mp.duration
        if (duration <= 0) return -1
        mp.seekTo((duration.toLong() * percent / 100).toInt())
        return 0
    }

    /** The position in percent of the current track, 0 when nothing plays. */
    fun getPosition(): Int {
        val mp = mediaPlayer ?: return 0
        val duration = mp.duration
        if (duration <= 0) return 0
        return (mp.currentPosition.toLong() * 100 / duration).toInt()
    }

    fun setVolume(volume: Int) {
        this.volume = volume.coerceIn(0, 100)
        mediaPlayer?.setVolume(this.volume / 100f, this.volume / 100f)
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
