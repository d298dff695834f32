// Stand-in for the NetEase IM (NIM) SDK: the static entry point (config, init, status, services) of the in-process replacement.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static Context context;

    public static void config(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        context = ctx == null ? null : ctx.getApplicationContext();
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

    /** The notification bar is the app's own here (AlertHelper): nothing to switch. */
    public static void toggleNotification(boolean on) {
    }

    /** the account now logged in, or null */
    public static String getCurrentAccount() {
        return NimServer.get().getCurrentAccount();
    }
}
