package bgmusic

import com.belvelor.xiaoyu.entity.FileWrap
import com.jeremyliao.liveeventbus.LiveEventBus
import io.agora.rtc.RtcEngine
import java.util.Random

/**
 * The background music of a live room: one shared player over a list of files, mixed into the
 * room's stream by the engine's audio mixing. Modes: 0 list loop, 1 single loop, 2 random.
 * Positions and seeks are in percent of the track, as the progress bar shows them. Posts
 * "play_position" (index of the track that starts) for the music sheet. Int results are the
 * engine's (negative on failure, -1 with no engine).
 */
class BgMusicPlayer private constructor() {

    companion object {
        private val player by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BgMusicPlayer() }

        /** The engine of the room, which mixes the music into its stream. */
        fun getInstance(engine: RtcEngine?): BgMusicPlayer {
            player.engine = engine
            return player
        }
    }

    var engine: RtcEngine? = null
        private set
    private var list: List<FileWrap> = emptyList()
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

    /** Paused, or nothing is loaded in the engine's mixing. */
    fun isPaused(): Boolean = paused || (engine?.audioMixingDuration ?: -1) < 0

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** Plays the track at index; a track with no file on the device is skipped. */
    fun playAt(index: Int) {
        if (index < 0 || index >= list.size) return
        val found = list.indices.map { (index + it) % list.size }.firstOrNull { list[it].file?.exists() == true }
        val file = found?.let { list[it].file }
        engine?.stopAudioMixing()
        if (found == null || file == null || (engine?.startAudioMixing(file.path, false, false, 1) ?: -1) < 0) return
        engine?.adjustAudioMixingVolume(volume)
        playingId = found
        paused = false
        LiveEventBus.get("play_position", Int::class.javaObjectType).post(found)
    }

    /** Next (or previous) track, by the play mode; also when a track ends. */
    fun skip(next: Boolean) {
        if (list.isEmpty()) return
        val index = when (mode) {
            1 -> if (playingId < 0) 0 else playingId
            2 -> Random().nextInt(list.size)
            else -> if (next) (playingId + 1) % list.size else (playingId - 1 + list.size) % list.size
        }
        playAt(index)
    }

    /** The controller sets the paused state from these results. */
    fun pause(): Int = engine?.pauseAudioMixing() ?: -1

    fun resume(): Int = engine?.resumeAudioMixing() ?: -1

    fun stop() {
        engine?.stopAudioMixing()
        playingId = -1
    }

    /** Seeks to a percent of the current track; negative when nothing plays. */
    fun seekTo(percent: Int): Int {
        val engine = engine ?: return -1
        val duration = engine.audioMixingDuration
        return if (duration < 0) duration else engine.setAudioMixingPosition((duration.toLong() * percent / 100).toInt())
    }

    /** The position in percent of the current track, 0 when nothing plays. */
    fun getPosition(): Int {
        val engine = engine ?: return 0
        val duration = engine.audioMixingDuration
        if (duration <= 0) return 0
        return (engine.audioMixingCurrentPosition.toLong() * 100 / duration).toInt()
    }

    fun setVolume(volume: Int) {
        this.volume = volume.coerceIn(0, 100)
        engine?.adjustAudioMixingVolume(this.volume)
    }
}
