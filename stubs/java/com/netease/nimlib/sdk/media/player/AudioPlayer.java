// Stand-in for the NetEase IM (NIM) SDK's audio player: plays a file with android.media.MediaPlayer and reports through OnPlayListener.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {
    private final Context context;
    private OnPlayListener listener;
    private String dataSource;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.dataSource = path;
    }

    public void start(int audioStreamType) {
        stop();
        player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(audioStreamType == 0 ? AudioManager.STREAM_VOICE_CALL : audioStreamType).build());
            player.setDataSource(dataSource);
            player.setOnCompletionListener(mp -> {
                release();
                if (listener != null) listener.onCompletion();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                release();
                if (listener != null) listener.onError("MediaPlayer error " + what);
                return true;
            });
            player.prepare();
            if (listener != null) listener.onPrepared();
            player.start();
            // Progress is reported only once here, at position 0, while the NIM SDK's player keeps
            // calling onPlaying with the current position for as long as playback runs.
            if (listener != null) listener.onPlaying(0);
        } catch (Exception e) {
            release();
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            release();
            if (listener != null) listener.onInterrupt();
        }
    }

    private void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }
}
