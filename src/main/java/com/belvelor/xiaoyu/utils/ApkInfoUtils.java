/*
 * Reads channel metadata that Walle stored in the installed APK, using the application's sourceDir
 * as the APK path. getApkMeta returns the full ChannelInfo, while getApkMetaMap returns the
 * key/value map, and getApkMetaValue looks up one key in that map. All three return null when no
 * source path can be found.
 */
package com.belvelor.xiaoyu.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

public class ApkInfoUtils {

  public static String getApkMetaValue(Context context, String key) {
    Map<String, String> channelMap = getApkMetaMap(context);
    if (channelMap == null) {
      return null;
    }
    return channelMap.get(key);
  }

  /**
   * Any Throwable from getApplicationInfo is swallowed, so callers get null instead of a crash and
   * must treat null as "unknown".
   */
  private static String getSourceDir(Context context) {
    String sourceDir = null;

    try {
      ApplicationInfo appInfo = context.getApplicationInfo();
      if (appInfo == null) {
        return null;
      }
      sourceDir = appInfo.sourceDir;
    } catch (Throwable e) {
    }

    return sourceDir;
  }

  public static ChannelInfo getApkMeta(Context context) {
    String sourceDir = getSourceDir(context);
    if (TextUtils.isEmpty(sourceDir)) {
      return null;
    }
    return ChannelReader.get(new File(sourceDir));

  }

  public static Map<String, String> getApkMetaMap(Context context) {
    String sourceDir = getSourceDir(context);
    if (TextUtils.isEmpty(sourceDir)) {
      return null;
    }
    return ChannelReader.getMap(new File(sourceDir));
  }
}
