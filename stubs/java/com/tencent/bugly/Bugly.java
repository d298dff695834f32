// Stand-in for Tencent Bugly (crash reporting): no report service is reached here, init only logs.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        Log.i("Bugly", "init (stand-in) debug=" + debug);
    }
}
