/*
 * Static getters read install facts from the package manager, device facts from Build and the
 * display, network state from ConnectivityManager, and the channel through ApkInfoUtils. The
 * package, Build and network lookups turn failures and nulls into fallbacks (0, "", "none") rather
 * than throwing. getDeviceId alone writes state: without an ANDROID_ID it creates an id once and
 * stores it, and getUdid returns the same value.
 */
package com.belvelor.xiaoyu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/** Device and install facts for the request headers and the device report. */
public class DeviceUtils {

    /**
     * Returns null when the lookup throws; both version getters turn that null into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** The IMEI is not readable by apps on current Android: always "". */
    public static String getImei(Context context) {
        return "";
    }

    /** Android hides the MAC address from apps: always "". */
    public static String getMacAddress(Context context) {
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network and a network not yet connected both give "none", as does any
            // exception.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any other connected type, e.g. Ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /** The channel written into the APK (ApkInfoUtils), "0" when the APK carries none. */
    public static String getChannel(Context context) {
        String channel = ApkInfoUtils.getApkMetaValue(context, "channel");
        return TextUtils.isEmpty(channel) ? "0" : channel;
    }

    /**
     * A stable id for this install: ANDROID_ID when there is one, else a random UUID kept in the
     * "octinn_stat_conf" prefs.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // fall through to the stored id
        }
        // isEmpty covers both null, when the lookup threw, and "", so either case falls back to
        // the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("octinn_stat_conf", 0);
        id = sp.getString("udid", "");
        // Only the first fallback call generates an id; later calls read the stored one.
        if (TextUtils.isEmpty(id)) {
            // A UUID's 36 characters minus its four dashes leave 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("udid", id).commit();
        }
        return id;
    }

    public static String getUdid(Context context) {
        return getDeviceId(context);
    }

    public static int getScreenWidth(Context context) {
        // These are pixels for the current configuration, so width and height swap when the screen
        // rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
