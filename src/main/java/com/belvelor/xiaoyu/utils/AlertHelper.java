/*
 * Alerts the user in two ways: playRingtone plays the device's default notification sound once,
 * and vibrate runs a vibration pattern. vibrateAndPlay starts the pattern without repeat, then
 * plays the sound.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

public class AlertHelper {
    public static void playRingtone(Context context) {
        Ringtone rt = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (rt != null) rt.play();
    }

    public static void vibrateAndPlay(Context context, long[] pattern) {
        vibrate(context, pattern, false);
        playRingtone(context);
    }

    public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 loops the pattern from its second entry until it is cancelled; -1 plays
        // it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
