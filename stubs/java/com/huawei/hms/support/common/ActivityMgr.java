// Stand-in for Huawei HMS's activity manager: there is no HMS here, init only logs.
package com.huawei.hms.support.common;

import android.app.Application;
import android.util.Log;

public enum ActivityMgr {
    INST;

    public void init(Application application) {
        Log.i("ActivityMgr", "init (stand-in)");
    }
}
