// Stand-in for the Umeng common SDK (com.umeng.umsdk:common): no analytics service is reached here,
// so preInit and init only log their arguments. Only the members the app calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit (stand-in) channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init (stand-in) channel=" + channel + " deviceType=" + deviceType);
    }
}
