// Stand-in for the NetEase IM (NIM) SDK's audio recorder. There is no microphone here: while
// "recording" it writes a real file of silent frames (AAC in ADTS frames, or AMR-NB) as time passes,
// on a main-thread timer, and reports start, success with the length in ms, cancel and the max time
// through IAudioRecordCallback on the main thread, as the real recorder does.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int TICK_MS = 100;
    /** one silent AAC-LC mono raw frame (1024 samples) */
    private static final byte[] AAC_SILENCE = {0x01, 0x40, 0x20, 0x07};
    /** one silent AMR-NB 4.75 kbit/s frame (20 ms) */
    private static final byte[] AMR_SILENCE = {0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private File file;
    private FileOutputStream out;
    private long startTime;
    private long startWall;
    private long written;
    private boolean recording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            long elapsed = elapsed();
            writeUntil(Math.min(elapsed, maxDuration * 1000L));
            if (elapsed >= maxDuration * 1000L) {
                // the recording stops at the limit; the app decides with handleEndRecord whether to send it
                stop();
                callback.onRecordReachedMaxTime(maxDuration);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType == null ? RecordType.AAC : recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) return;
        handler.post(callback::onRecordReady);
        try {
            File dir = new File(context.getCacheDir(), "nim/audio");
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
            out = new FileOutputStream(file);
            if (recordType == RecordType.AMR) out.write("#!AMR\n".getBytes("US-ASCII"));
        } catch (IOException e) {
            file = null;
            handler.post(callback::onRecordFail);
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        startWall = System.currentTimeMillis();
        written = 0;
        final File f = file;
        handler.post(() -> callback.onRecordStart(f, recordType));
        handler.postDelayed(tick, TICK_MS);
    }

    private void writeUntil(long ms) {
        if (out == null) return;
        try {
            if (recordType == RecordType.AMR) {
                for (; written + 20 <= ms; written += 20) out.write(AMR_SILENCE);
            } else {
                long frameMs = 1024L * 1000 / SAMPLE_RATE;
                for (; written + frameMs <= ms; written += frameMs) {
                    out.write(adtsHeader(AAC_SILENCE.length));
                    out.write(AAC_SILENCE);
                }
            }
        } catch (IOException e) {
            recording = false;
        }
    }

    /** ADTS header of an AAC-LC, 16 kHz, mono frame */
    private static byte[] adtsHeader(int payload) {
        int len = payload + 7;
        int profile = 1, freqIdx = 8, chan = 1;
        return new byte[]{
                (byte) 0xFF, (byte) 0xF1,
                (byte) ((profile << 6) + (freqIdx << 2) + (chan >> 2)),
                (byte) (((chan & 3) << 6) + (len >> 11)),
                (byte) ((len & 0x7FF) >> 3),
                (byte) (((len & 7) << 5) + 0x1F),
                (byte) 0xFC};
    }

    /** recording time; on a device both clocks agree, under a test's paused clock the wall clock still moves */
    private long elapsed() {
        return Math.max(SystemClock.elapsedRealtime() - startTime, System.currentTimeMillis() - startWall);
    }

    private long stop() {
        long duration = Math.min(elapsed(), maxDuration * 1000L);
        recording = false;
        handler.removeCallbacks(tick);
        writeUntil(duration);
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
        return duration;
    }

    /** ends the recording: cancel deletes the file, otherwise it is handed over with its length */
    public void completeRecord(boolean cancel) {
        if (!recording) return;
        long duration = stop();
        finish(cancel, duration);
    }

    /** after the max time was reached: isSend hands the file over (maxTime seconds long), else it is dropped */
    public void handleEndRecord(boolean isSend, int maxTime) {
        if (recording) stop();
        finish(!isSend, maxTime * 1000L);
    }

    private void finish(boolean cancel, final long duration) {
        final File f = file;
        file = null;
        if (f == null) return;
        if (cancel) {
            f.delete();
            handler.post(callback::onRecordCancel);
        } else {
            handler.post(() -> callback.onRecordSuccess(f, duration, recordType));
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void destroyAudioRecorder() {
        if (recording) {
            stop();
            if (file != null) file.delete();
        }
        file = null;
        handler.removeCallbacksAndMessages(null);
    }
}
