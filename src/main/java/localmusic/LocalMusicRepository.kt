package localmusic

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.provider.MediaStore
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.entity.FileWrap
import com.belvelor.xiaoyu.utils.AppPrefs
import java.io.File

/**
 * The music on this device: the audio files MediaStore knows (to add to the live play list), the
 * saved play list itself, and the length of a file. Holds one MediaPlayer for previews.
 */
class LocalMusicRepository {

    private var mediaPlayer: MediaPlayer? = null

    /** Audio files on the device, newest first, that still exist. */
    fun loadFiles(): List<FileWrap> {
        val files = ArrayList<FileWrap>()
        val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION)
        MyApplication.instance.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Audio.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                val file = File(path)
                if (!file.exists()) continue
                files.add(FileWrap().apply {
                    this.file = file
                    this.duration = cursor.getLong(1)
                })
            }
        }
        return files
    }

    /** The live play list as saved (AppPrefs). */
    fun getLocalMusicList(): ArrayList<FileWrap> = AppPrefs.getPlayList()

    /** Length of the file in milliseconds, 0 when unknown. */
    fun getDuration(file: File?): Long {
        if (file == null || !file.exists()) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }

    fun player(): MediaPlayer {
        return mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
    }
}
