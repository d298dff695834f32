// Stand-in for the NetEase IM (NIM) SDK: process helper.
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class NIMUtil {
    /** true when this process is the app's main process (its name is the package name) */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null || name.equals(context.getPackageName());
    }
}
