// Stand-in for the NetEase IM (NIM) SDK: the static entry point (config, init, status, services) of the in-process replacement.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static Context context;
    private static SDKOptions options;
    private static boolean notificationOn = true;

    public static void config(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        context = ctx == null ? null : ctx.getApplicationContext();
        options = sdkOptions;
        NimServer.get().setContext(context);
    }

    public static void initSDK() {
        NimServer.get().setContext(context);
    }

    public static <T> T getService(Class<T> clazz) {
        return NimServer.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return NimServer.get().getStatus();
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static boolean isNotificationOn() {
        return notificationOn;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    /** the account now logged in, or null */
    public static String getCurrentAccount() {
        return NimServer.get().getCurrentAccount();
    }
}
