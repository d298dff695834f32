// Stand-in for Umeng's Xiaomi push channel: there is no Xiaomi push service here, registration only logs.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "register (stand-in)");
    }
}
