/*
 * Reads and writes user and device values in one shared preference file, opened in private mode on
 * each call. Getters return fixed defaults when a key is absent: an empty token, false for the
 * per-room flags, and -1 for gender and user id.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs2 {


    public static String getDeviceToken(Context context) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        return pre.getString("devicetok", "");
    }

    /**
     * The key is the prefix joined with the room id, so rid "42" reads "first_connect_mic42" and
     * each room keeps its own flag.
     */
    public static boolean isFirstConnectMic(Context context, String rid) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        return pre.getBoolean("first_connect_mic" + rid, false);
    }

    public static boolean isFirstLiveRoom(Context context, String rid) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        return pre.getBoolean("first_live_room" + rid, false);
    }

    public static int getGender(Context context) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        return pre.getInt("gender", -1);
    }

    public static int getUserId(Context context) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        return pre.getInt("userid", -1);
    }


    public static void setDeviceToken(Context context, String token) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        // commit writes synchronously and returns a boolean, which is not checked here.
        pre.edit().putString("devicetok", token).commit();
    }


    public static void setAvatar(Context context, String value) {
        SharedPreferences pre = context.getSharedPreferences("octinn_stat_conf", 0);
        pre.edit().putString("avatar", value).commit();
    }
}
