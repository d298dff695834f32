// Stand-in for the OPPO (Heytap) push SDK: there is no OPPO push service here, init only logs.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
        Log.i("HeytapPushManager", "init (stand-in) debug=" + debug);
    }
}
